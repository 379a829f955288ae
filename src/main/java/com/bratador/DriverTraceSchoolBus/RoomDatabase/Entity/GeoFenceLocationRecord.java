/*
 * Room entity for a recorded position: coordinates and a text timestamp.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "geofence_location_record")
public class GeoFenceLocationRecord {

    /**
     * autoGenerate lets Room assign the id when a new record is inserted with id 0, so new records
     * should leave it unset.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "Id")
    private int id;
    @ColumnInfo(name = "Latitude")
    private double latitude;
    @ColumnInfo(name = "Longitude")
    private double longitude;
    /**
     * Stored as text under a lower-case column name; the names given in ColumnInfo, not the Java
     * field names, make up the schema Room checks.
     */
    @ColumnInfo(name = "timestamp")
    private String timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
