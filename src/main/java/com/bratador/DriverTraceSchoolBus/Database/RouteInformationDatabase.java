/*
 * Reads stored route information into RouteData objects, copying each row's schedule and
 * coordinates, and can clear all of it. Reads are synchronous on the caller's thread; the clear
 * runs on a Needle background thread.
 */
package com.bratador.DriverTraceSchoolBus.Database;

import android.content.Context;

import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.RouteData;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RouteInformation;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.RDatabase;

import java.util.ArrayList;

import needle.Needle;

public class RouteInformationDatabase {

    private Database database;

    public RouteInformationDatabase(Context context){
        database = new Database(context);
    }

    /**
     * The result follows the DAO's row order for the given route and direction, and is empty, not
     * null, when nothing matches.
     */
    public ArrayList<RouteData> getRouteDeatils(String routeId, String tripDirection) {
        ArrayList<RouteData> routeInformationList = new ArrayList<RouteData>();

        ArrayList<RouteInformation> routeInformationArrayList = (ArrayList<RouteInformation>)RDatabase.getDatabase(AppController.getContext()).getRouteInformationDao().getRouteDetails(routeId,tripDirection);
        for (int i = 0; i < routeInformationArrayList.size(); i++) {
            RouteData routeData = new RouteData();
            routeData.setAllSchedule(routeInformationArrayList.get(i).getAllSchedule());
            routeData.setRouteCoordinates(routeInformationArrayList.get(i).getRouteCoordinates());
            routeInformationList.add(routeData);
        }
        return  routeInformationList;
    }

    /**
     * Returns before the rows are deleted, so an immediate getRouteDeatils may still return them.
     */
    public void clearRouteInformationListData() {
        Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
            @Override
            public void run() {
                RDatabase.getDatabase(AppController.getContext()).getRouteInformationDao().clearRouteInformation();
            }
        });
    }
}
