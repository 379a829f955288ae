/*
 * Declares Room access to route_information: an insert that ignores conflicts, a lookup by route
 * id and direction, and removal of all rows.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RouteInformation;

import java.util.List;

/**
 * DAO performs route Information's Save, Get and Clear
 */
@Dao
public interface RouteInformationDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long saveRouteInformation(RouteInformation routeInformation);

    /**
     * Both filters must match; a null argument matches nothing.
     */
    @Query("select * from route_information where Route_Id=:routeId and upwardOrDownWard=:upwardOrDownWard")
    List<RouteInformation> getRouteDetails(String routeId,String upwardOrDownWard);

    /**
     * Deletes every row regardless of route and returns how many were removed.
     */
    @Query("Delete from route_information")
    int clearRouteInformation();
}
