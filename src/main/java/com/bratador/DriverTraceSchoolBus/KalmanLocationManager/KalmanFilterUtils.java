/*
 * Smooths incoming location fixes and publishes predicted positions between them, using static
 * state shared by a lazily created singleton. getKalmanUtils must run first: it starts
 * LooperThread, which stores its Looper in mLooper. Each real fix goes into GeoTrackFilter with
 * the milliseconds since the last update and is forwarded to LocationProcessor on a background
 * thread. Once mLooper exists, a handler tick runs every PUBLISH_TIME. Each tick publishes the
 * filter's position and feeds that position back into the filter, at most MAX_CALCULATIONS times
 * per real fix.
 */
package com.bratador.DriverTraceSchoolBus.KalmanLocationManager;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.bratador.DriverTraceSchoolBus.DataProcessors.LocationProcessor;

import needle.Needle;

public class KalmanFilterUtils {


    private static final String TAG = "KalmanFilter";
    static KalmanFilterUtils kalmanUtils;
    public final static String KALMAN_PROVIDER = "kalman";
    private static final long FILTER_TIME = 500;

    private static final long PUBLISH_TIME = 1500;

    private static final boolean mForwardProviderUpdates = true; //always send updates
    static GeoTrackFilter geoTrackFilter;
    private static Tracker1D mLatitudeTracker, mLongitudeTracker, mAltitudeTracker;
    private static Location mLastLocation;
    private static boolean mPredicted = false; //whether the current location was predicted
    private static long lastTimeStamp = 0; //time of the last filter update
    private static final double TIME_STEP = 1.0;
    private static final int MAX_CALCULATIONS = 5; //maximum number of predicted updates published per measurement
    private static final double DEG_TO_METER = 111225.0;
    private static final double METER_TO_DEG = 1.0 / DEG_TO_METER;
    private static final double COORDINATE_NOISE = 3.596313778377164e-05; //add this much noise (in degrees)
    private static final double ALTITUDE_NOISE = 10;

    //Handler that publishes predicted locations
    public static Handler mOwnHandler;
    /**
     * Counts the predictions published since the last real fix; each fix resets it to 0.
     */
    static int numberOfUpdates = 0;
    public static Looper mLooper;

    /**
     * The tracker reset and the looper thread happen only on the first call; later calls just
     * return the same instance.
     */
    public static KalmanFilterUtils getKalmanUtils() {
        if (kalmanUtils == null) {
            kalmanUtils = new KalmanFilterUtils();
            mLatitudeTracker = null;
            mLongitudeTracker = null;
            mAltitudeTracker = null;
            mLastLocation = null;
            mOwnHandler = null;
            // The thread starts itself in its constructor, and mLooper is assigned from that
            // thread, so it may still be null when this method returns.
            new LooperThread();
        }
        return kalmanUtils;
    }

    public void processLocationForKalmanFilter(final Location location) {
        if (geoTrackFilter == null) {
            geoTrackFilter = new GeoTrackFilter(5000);
        }
        geoTrackFilter.update_velocity2d(location.getLatitude(), location.getLongitude(), getTimeFromLastUpdate());
        // The timestamp is set here and again inside the background task, so the next interval is
        // measured from whichever of the two ran later.
        lastTimeStamp = System.currentTimeMillis();
        numberOfUpdates = 0;
        Needle.onBackgroundThread().execute(new Runnable() {
            @Override
            public void run() {
                lastTimeStamp = System.currentTimeMillis();
                LocationProcessor.getLocationProcessor().processLocation(location);
            }
        });
        //set a timer for sending out location updates
        if (mOwnHandler == null && mLooper != null) {
            mOwnHandler = new Handler(mLooper, mOwnHandlerCallback);
            mOwnHandler.sendEmptyMessageDelayed(0, PUBLISH_TIME);
        }
    }

    public long getTimeFromLastUpdate() {
        return System.currentTimeMillis() - lastTimeStamp;
    }

    static class LooperThread extends Thread {
        public LooperThread() {
            this.start();
        }

        public void run() {
            setPriority(Thread.NORM_PRIORITY);
            Looper.prepare();
            mLooper = Looper.myLooper();
            Looper.loop();
        }
    }

    private Handler.Callback mOwnHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Once the limit is reached, ticks keep rescheduling but publish nothing. Example: one
            // fix followed by silence yields at most five predictions about 1.5 s apart, the first
            // arriving 0 to 1.5 s after the fix, because ticks are not aligned to fixes.
            if (numberOfUpdates < MAX_CALCULATIONS) {

                // Only latitude, longitude and, on API 17 and later, elapsed time are set; speed
                // keeps the Location default, so the speed logged below is 0.
                Location location = new Location(KALMAN_PROVIDER);
                double latlng_2d[] = geoTrackFilter.get_lat_long();
                location.setLatitude(latlng_2d[0]);
                location.setLongitude(latlng_2d[1]);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    location.setElapsedRealtimeNanos(SystemClock
                            .elapsedRealtimeNanos());
                }
                Log.d(TAG, "processing with kalmanfilter " + numberOfUpdates);
                Log.d(TAG, "speed :: " + location.getSpeed());
                Log.d(TAG, "speed :: " + location.getLatitude());
                Location finalLocation = location;
                Needle.onBackgroundThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        LocationProcessor.getLocationProcessor().processLocation(finalLocation);
                    }
                });

                geoTrackFilter.update_velocity2d(location.getLatitude(), location.getLongitude(), getTimeFromLastUpdate()); //we will use this location as if it was the measurement
                lastTimeStamp = System.currentTimeMillis();
                numberOfUpdates ++;
            }
            // Pending messages are cleared before rescheduling so that only one tick is ever
            // queued.
            mOwnHandler.removeMessages(0);
            mOwnHandler.sendEmptyMessageDelayed(0, PUBLISH_TIME);
            mPredicted = true;
            return true;
        }
    };

}
