/*
 * Room entity for one location point kept offline with its trip and route ids, plus time and
 * difference values stored as text.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "OffLineData")
public class OfflineData {

    /**
     * Room assigns the id when a row is inserted with id 0.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "Id")
    private int id;
    /**
     * Column names come from ColumnInfo, so renaming a Java field leaves the table as is, while
     * changing a column name or type changes the schema Room validates.
     */
    @ColumnInfo(name = "Latitude")
    private double latitude;
    @ColumnInfo(name = "Longitude")
    private double longitude;
    /**
     * time and difference are strings, so nothing here checks their format, and any arithmetic on
     * them needs parsing by the reader.
     */
    @ColumnInfo(name = "time")
    private String time;
    @ColumnInfo(name = "difference")
    private String difference;
    /**
     * Trip and route ids are text, unlike the int id of TripSummary.
     */
    @ColumnInfo(name = "TripId")
    private String tripId;
    @ColumnInfo(name = "RouteId")
    private String routeId;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDifference() {
        return difference;
    }

    public void setDifference(String difference) {
        this.difference = difference;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }
}
