/*
 * A Room query result that holds only the TripId column, one instance per row returned.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.Tuples;

import android.arch.persistence.room.ColumnInfo;

public class TripIdTuple {

    /**
     * This annotation maps a selected TripId column onto this field.
     */
    @ColumnInfo(name = "TripId")
    public String tripId;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }
}
