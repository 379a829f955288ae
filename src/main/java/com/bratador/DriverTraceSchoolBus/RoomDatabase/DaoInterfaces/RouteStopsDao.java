/*
 * Declares the operations on trip stop records: save one stop and return its row id, read all
 * stops of a trip, and delete them.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RouteStops;

import java.util.List;

@Dao
public interface RouteStopsDao {

    /**
     * The returned row id is -1 when IGNORE skips a conflicting stop.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long saveRouteStops(RouteStops routeStops);

    @Query("select * from routestops where tripId=:tripId")
    List<RouteStops> getTripStopsByTripId(String tripId);

    @Query("Delete from RouteSTOPS where tripId=:tripId")
    int DeleteRouteStopsByTripId(String tripId);

 }
