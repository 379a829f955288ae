/*
 * Turns a geofence hit at the given coordinates into a stop-arrival update on the attendance rows,
 * done by AttendenceDatabase in the background.
 */
package com.bratador.DriverTraceSchoolBus.Database;

import android.content.Context;

public class GeofenceDatabase {

    Database database;
    AttendenceDatabase attendenceDatabase;


    public GeofenceDatabase(Context context) {
        database = new Database(context);
        attendenceDatabase = new AttendenceDatabase(context);
    }

    public void saveGeofenceData(Double geofenceLatitude, Double geofenceLongitude) {
        String geofenceDate = String.valueOf(System.currentTimeMillis() / 1000L);
        attendenceDatabase.updateStopArrivalStatus(geofenceLatitude, geofenceLongitude);
    }

}
