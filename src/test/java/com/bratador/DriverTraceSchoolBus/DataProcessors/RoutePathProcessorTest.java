/*
 * Opens the ride screen and inspects the map it builds: markers for the start, each stop and the
 * destination, a single route polyline, the camera, and the stops saved as geofences in shared
 * preferences. Route data comes either from a ride started through the base class or from
 * openRide, which stores a running trip in PreferenceHelper and passes stop and path points as
 * "lat,lng" strings in the ROUTEPOINTS and WAYPOINTSARRAY intent extras. mapOf gets the map and
 * polls until the expected markers and one polyline are drawn, and describe turns the markers into
 * "lat,lng icon" strings for list comparisons. Other tests cover the screen without a running trip
 * and how the ride listener registration moves between two ride screens.
 */
package com.bratador.DriverTraceSchoolBus.DataProcessors;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bratador.DriverTraceSchoolBus.Activities.BusMapRoute;
import com.bratador.DriverTraceSchoolBus.Activities.SplashScreen;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Container.CustomGeofence;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.CustomSharedPreference.CustomSharedPreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Services.LocationService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ride map draws the route, its stops and saves the stops as geofences. */
public class RoutePathProcessorTest extends AppTestBase {

    @Test
    public void rideMapShowsRouteStopsAndGeofences() throws Exception {
        BusMapRoute ride = startRide("9876543210", "pass123").get();
        // Five markers: the route's start, its three stops and its destination.
        GoogleMap map = mapOf(ride, 5);
        List<Marker> markers = map.getMarkers();
        // Marker order follows the route, and each marker is identified by both position and icon,
        // so a stop drawn with the start icon would fail here.
        assertEquals(Arrays.asList("18.5074,73.8077 " + R.mipmap.start, "18.5102,73.8143 " + R.mipmap.stoppage,
                "18.5151,73.8212 " + R.mipmap.stoppage, "18.5203,73.8291 " + R.mipmap.stoppage,
                "18.5262,73.8375 " + R.mipmap.destination), describe(markers));
        // The colour is compared as a packed ARGB int, so the alpha byte must match as well.
        assertEquals(0xff409d95, map.getPolylines().get(0).getColor());
        assertEquals(9, map.getPolylines().get(0).getPoints().size());
        // The camera is centred on the start marker at zoom 15.
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        assertEquals(new LatLng(18.5074, 73.8077).toString(), map.getCameraPosition().target.toString());
        // Geofences are kept as Gson JSON strings in this shared preferences file, three here for
        // the three stops.
        Map<String, ?> fences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("SHARED_PREFS_GEOFENCES", Context.MODE_PRIVATE).getAll();
        // Keys count from zero, so Geofence_1 holds the second stop, 18.5151,73.8212.
        CustomGeofence second = new Gson().fromJson((String) fences.get("Geofence_1"), CustomGeofence.class);
        assertEquals(3, fences.size());
        // Each geofence gets a radius of 200.0.
        assertEquals("18.5151,73.8212,200.0", second.getLatitude() + "," + second.getLongitude() + "," + second.getRadius());
        // The label text begins with a space before "Route:", and the assertion includes it.
        assertEquals(" Route: Kothrud Line", ((TextView) ride.findViewById(R.id.RouteNAme)).getText().toString());
        // Opening the ride screen starts LocationService.
        assertEquals(LocationService.class.getName(), shadowOf(ride).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withoutPointsInTheIntentTheStoredRouteIsDrawn() throws Exception {
        // With no extras in the intent, the stops come from saveRouteLatLng and the polyline
        // points from setWayPoints.
        CustomSharedPreferenceHelper.getInstanceOfPrefHelper().saveRouteLatLng(new ArrayList<>(Arrays.asList("18.52,73.83")));
        CustomSharedPreferenceHelper.getInstanceOfPrefHelper().setWayPoints(new ArrayList<>(Arrays.asList("18.51,73.82", "18.53,73.84")));
        // The helper's writes are waited for, because the ride screen must find both lists when it
        // reads them.
        waitFor(() -> CustomSharedPreferenceHelper.getInstanceOfPrefHelper().getWayPoints() != null
                && CustomSharedPreferenceHelper.getInstanceOfPrefHelper().getRouteLatLng() != null);
        GoogleMap map = mapOf(openRide(new Intent()), 3);
        // Start and destination sit at the first and last waypoint, which openRide also stores as
        // source and destination; the one stored route point becomes the single stop.
        assertEquals(Arrays.asList("18.51,73.82 " + R.mipmap.start, "18.52,73.83 " + R.mipmap.stoppage,
                "18.53,73.84 " + R.mipmap.destination), describe(map.getMarkers()));
        // The polyline holds just the two waypoints.
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
    }

    @Test
    public void polylineSkipsANearPointSharingACoordinateWithTheLastOneKept() throws Exception {
        Intent intent = new Intent().putStringArrayListExtra("ROUTEPOINTS", new ArrayList<>(Arrays.asList("18.52,73.83")))
                .putStringArrayListExtra("WAYPOINTSARRAY", new ArrayList<>(Arrays.asList("18.5000,73.8000",
                        "18.5003,73.8000", "18.5001,73.8001", "18.5001,73.8010", "bad")));
        // Trace: 18.5003,73.8000 shares its longitude with the kept 18.5000,73.8000 and lies
        // 0.0003 degrees off, so it is dropped; 18.5001,73.8001 shares neither coordinate and is
        // kept; 18.5001,73.8010 shares its latitude but lies 0.0009 degrees off and is kept; "bad"
        // does not parse and adds no point.
        List<LatLng> line = mapOf(openRide(intent), 3).getPolylines().get(0).getPoints();
        // LatLng strings are compared, so the points must match to the precision LatLng prints.
        assertEquals(Arrays.asList(new LatLng(18.5, 73.8).toString(), new LatLng(18.5001, 73.8001).toString(),
                new LatLng(18.5001, 73.801).toString()), Arrays.asList(line.get(0).toString(), line.get(1).toString(), line.get(2).toString()));
        assertEquals(3, line.size());
    }

    @Test
    public void anUnreadableStopIsLeftOffTheMap() throws Exception {
        // "18.5200" has no longitude part, so it yields no marker and the map still shows three.
        Intent intent = new Intent().putStringArrayListExtra("ROUTEPOINTS", new ArrayList<>(Arrays.asList("18.5200", "18.52,73.83")))
                .putStringArrayListExtra("WAYPOINTSARRAY", new ArrayList<>(Arrays.asList("18.51,73.82", "18.53,73.84")));
        assertEquals(Arrays.asList("18.51,73.82 " + R.mipmap.start, "18.52,73.83 " + R.mipmap.stoppage,
                "18.53,73.84 " + R.mipmap.destination), describe(mapOf(openRide(intent), 3).getMarkers()));
    }

    @Test
    public void withoutARunningTripTheRideScreenStartsNothingAndGoesToSplash() {
        // No trip is flagged as running here, so during setup the screen sends the driver to the
        // splash screen and finishes.
        BusMapRoute ride = Robolectric.buildActivity(BusMapRoute.class).setup().get();
        assertEquals(SplashScreen.class.getName(), shadowOf(ride).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ride.isFinishing());
        assertNull(shadowOf(ride).getNextStartedService()); // no location service
        // No ride listener is registered with AppController either.
        assertNull(AppController.getInstance().getAttendanceDatabaseUpdateListener());
    }

    @Test
    public void aClosedRideScreenLeavesTheRideToTheOpenOne() throws Exception {
        ActivityController<BusMapRoute> first = startRide("9876543210", "pass123");
        // A second ride screen over the same intent registers itself as the current ride listener.
        ActivityController<BusMapRoute> second = Robolectric.buildActivity(BusMapRoute.class, first.getIntent()).setup();
        // Destroying the earlier screen must leave in place the registrations it no longer holds.
        first.pause().stop().destroy();
        assertSame(second.get(), AppController.getInstance().getAttendanceDatabaseUpdateListener());
        assertSame(second.get(), LocationProcessor.getLocationProcessor().rideListener);
        // Destroying the registered screen clears both references.
        second.pause().stop().destroy();
        assertNull(AppController.getInstance().getAttendanceDatabaseUpdateListener());
        assertNull(LocationProcessor.getLocationProcessor().rideListener);
    }

    /** The ride screen of a running trip from 18.51,73.82 to 18.53,73.84, opened with the intent. */
    private static BusMapRoute openRide(Intent intent) {
        // These preferences mark a trip as running, which the ride screen needs; without it the
        // screen goes to the splash screen, as tested above.
        PreferenceHelper.getInstance().setTripRunning(true);
        PreferenceHelper.getInstance().putCurrentRouteId("101");
        PreferenceHelper.getInstance().putCurrentBusType("Upward");
        PreferenceHelper.getInstance().putSourceLat("18.51");
        PreferenceHelper.getInstance().putSourceLng("73.82");
        PreferenceHelper.getInstance().putDestinationLat("18.53");
        PreferenceHelper.getInstance().putDestinationLng("73.84");
        // setClass points the caller's intent at BusMapRoute, so tests can pass a bare Intent
        // carrying only extras.
        return Robolectric.buildActivity(BusMapRoute.class, intent.setClass(RuntimeEnvironment.getApplication(), BusMapRoute.class)).setup().get();
    }

    private static GoogleMap mapOf(BusMapRoute ride, int markers) throws Exception {
        // The array carries the map out of the getMapAsync callback.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ride.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Drawing may finish after setup, so this polls until the map exists and holds one
        // polyline and the given number of markers.
        waitFor(() -> map[0] != null && map[0].getPolylines().size() == 1 && map[0].getMarkers().size() == markers);
        return map[0];
    }

    private static List<String> describe(List<Marker> markers) {
        List<String> out = new ArrayList<>();
        for (Marker m : markers) {
            // Coordinates print as Java double strings, so an input of "18.5000" would print as
            // 18.5; the expected lists are written in that form.
            out.add(m.getPosition().latitude + "," + m.getPosition().longitude + " " + m.getIcon().getResourceId());
        }
        return out;
    }
}
