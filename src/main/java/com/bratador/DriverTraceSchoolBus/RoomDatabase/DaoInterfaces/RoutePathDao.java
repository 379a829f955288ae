/*
 * Declares the operations on recorded route points: saving one point, reading or deleting all
 * points of a trip, and listing trip ids by point time.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RoutePath;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Tuples.TripIdTuple;

import java.util.List;

@Dao
public interface RoutePathDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void saveRoutePath(RoutePath routePath);

    @Query("select * from routepath where tripId=:tripId")
    List<RoutePath> getRoutePathByTripId(String tripId);

    /**
     * Has no DISTINCT, so it returns one tuple per stored point: a trip with three points appears
     * three times, earliest time first.
     */
    @Query("Select tripId from RoutePATH Order by time ASC")
    List<TripIdTuple> getPendingTripForPathSummary();

    @Query("Delete from routepath where tripId=:tripId")
    int deleteRoutePathByTripId(String tripId);
}
