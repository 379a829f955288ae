package com.bratador.DriverTraceSchoolBus;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;

import com.bratador.DriverTraceSchoolBus.Activities.BusMapRoute;
import com.bratador.DriverTraceSchoolBus.Activities.SelectBusDirection;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.RDatabase;
import com.bratador.DriverTraceSchoolBus.Services.LocationService;
import com.bratador.DriverTraceSchoolBus.Services.LocationUpdates;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: the backend stand-in up and empty, every permission the app asks for granted,
 * and the app's static singletons cleared so each test starts as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET, Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS};
    private static final String[] PACKAGES = {"com.bratador.", "com.google.android.gms.", "com.google.firebase.",
            "io.hypertrack."};

    @Before
    public void startBackend() {
        BackendServer.ensureStarted();
        BackendServer.reset();
    }

    @After
    public void clearStatics() throws Exception {
        // A reply still in flight must not reach the next test's main looper.
        AppController.getInstance().getRequestQueue().cancelAll(request -> true);
        AppController.getInstance().getRequestQueue().stop();
        RDatabase database = RDatabase.getDatabase(AppController.getContext());
        // Finish any first open a background query started (Room 1.1.1 deadlocks closing mid-open).
        database.getOpenHelper().getWritableDatabase();
        database.close();
        clear(new File("target/classes"), "target/classes/".length(), getClass().getClassLoader());
    }

    private static void clear(File file, int prefix, ClassLoader loader) throws Exception {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                clear(child, prefix, loader);
            }
            return;
        }
        String name = file.getPath().substring(prefix).replace('/', '.');
        if (!name.endsWith(".class") || !startsWithAny(name)) {
            return;
        }
        Class<?> type;
        try {
            type = Class.forName(name.substring(0, name.length() - 6), false, loader);
        } catch (Throwable notLoadable) {
            return;
        }
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
                    && field.getType() != String.class) {
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear(); // as a fresh process's initializer left it
                } else {
                    field.set(null, null);
                }
            }
        }
    }

    private static boolean startsWithAny(String name) {
        for (String p : PACKAGES) {
            if (name.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    protected void grantAllPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /**
     * Logs the driver in as the login screen stores him and starts his first to-school route's
     * ride the way the driver does (direction, route header, Start); returns the ride screen's
     * controller, created and resumed, with its map ready.
     */
    protected ActivityController<BusMapRoute> startRide(String phone, String password) throws Exception {
        grantAllPermissions();
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PreferenceHelper.getInstance().putUsername(phone);
        PreferenceHelper.getInstance().putPassword(password);
        final SelectBusDirection select = Robolectric.buildActivity(SelectBusDirection.class).setup().get();
        select.findViewById(R.id.toSchool).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = select.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.header_view).performClick();
        waitFor(() -> list.getChildCount() > 1);
        list.getChildAt(1).findViewById(R.id.start_button).performClick();
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        Intent ride = shadowOf(select).getNextStartedActivity();
        ActivityController<BusMapRoute> controller = Robolectric.buildActivity(BusMapRoute.class, ride).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * A GPS fix as the phone gets it: the location service the ride screen started runs (first
     * time), the fix goes to the GPS provider, and the LocationUpdates service that Play services
     * starts with it runs on its own worker thread, as on the phone. Other started services are dropped.
     */
    protected static void gpsFix(double latitude, double longitude, float accuracy, float speed) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(LocationService.class.getName())) {
                Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        fix(latitude, longitude, accuracy, speed);
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(LocationUpdates.class.getName())) {
                final ServiceController<LocationUpdates> updates =
                        Robolectric.buildService(LocationUpdates.class, started).create().startCommand(0, 1);
                waitFor(() -> shadowOf(updates.get()).isStoppedBySelf());
                updates.destroy();
            }
        }
    }

    /** A GPS fix, as the phone's GPS receiver gives it. */
    protected static void fix(double latitude, double longitude, float accuracy, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next service the app started of this class (others, such as location fixes, are passed over). */
    protected static Intent started(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    /** Runs the location service the ride screen started, connected to the (stand-in) Play services. */
    protected static void track() {
        Robolectric.buildService(LocationService.class, started(LocationService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every network the phone has reads as disconnected. */
    protected static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Runs the main looper (Volley replies, Needle posts) until the condition holds, at most 30 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }
}
