package com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "route_information")
public class RouteInformation {

    /**
     * With autoGenerate, a row inserted with id 0 gets its key assigned by Room, so new objects
     * need not set it.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "Id")
    private int id;
    /**
     * Room makes this column NOT NULL, so an insert with a null route id fails.
     */
    @NonNull
    @ColumnInfo(name = "Route_Id")
    private String routeId;
    /**
     * The column names are fixed here and differ from the field names, so queries must use these
     * names.
     */
    @ColumnInfo(name = "UpwardOrDownward")
    private String upwardOrDownWard;
    @ColumnInfo(name = "Allschedule")
    private String allSchedule;
    @ColumnInfo(name = "RouteCoordinates")
    private String routeCoordinates;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @NonNull
    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(@NonNull String routeId) {
        this.routeId = routeId;
    }

    public String getUpwardOrDownWard() {
        return upwardOrDownWard;
    }

    public void setUpwardOrDownWard(String upwardOrDownWard) {

        this.upwardOrDownWard = upwardOrDownWard;
    }

    public String getAllSchedule() {
        return allSchedule;
    }

    public void setAllSchedule(String allSchedule) {
        this.allSchedule = allSchedule;
    }

    public String getRouteCoordinates() {
        return routeCoordinates;
    }

    public void setRouteCoordinates(String routeCoordinates) {
        this.routeCoordinates = routeCoordinates;
    }


}
