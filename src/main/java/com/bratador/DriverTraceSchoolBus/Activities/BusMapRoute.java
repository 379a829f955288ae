/*
 * Runs the driver's live trip screen: it checks that PreferenceHelper holds a running trip, starts
 * the background LocationService, and registers itself with shared managers for location, route
 * path, ride-end, attendance and SOS callbacks. Route-path callbacks draw start, stop and
 * destination markers and a polyline once the map is ready. Each location fix moves an animated
 * bus marker and re-centres the camera unless the driver has recently moved it. Buttons open
 * confirmation dialogs to add a stoppage, send an SOS POST with the last fix, choose NFC or manual
 * attendance, or end the ride through TripEndProcessor. The map field stays null until getMapAsync
 * answers, so drawing callbacks that arrive earlier are skipped, and registrations made in
 * onCreate and onResume are undone in onPause and onDestroy.
 */
package com.bratador.DriverTraceSchoolBus.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.BroadcastReceiver.SimpleWakefulReceiver;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.DataProcessors.LocationProcessor;
import com.bratador.DriverTraceSchoolBus.DataProcessors.RoutePathProcessor;
import com.bratador.DriverTraceSchoolBus.DataProcessors.TripEndProcessor;
import com.bratador.DriverTraceSchoolBus.Database.AttendenceDatabase;
import com.bratador.DriverTraceSchoolBus.Interfaces.AlertDialogListener;
import com.bratador.DriverTraceSchoolBus.Interfaces.AsyncTaskCompleteListener;
import com.bratador.DriverTraceSchoolBus.Interfaces.EnableSosListener;
import com.bratador.DriverTraceSchoolBus.Interfaces.LocationUpdateListener;
import com.bratador.DriverTraceSchoolBus.Interfaces.RideListener;
import com.bratador.DriverTraceSchoolBus.Interfaces.RoutePathListener;
import com.bratador.DriverTraceSchoolBus.Managers.LocationUpdateManager;
import com.bratador.DriverTraceSchoolBus.Managers.RoutePathManager;
import com.bratador.DriverTraceSchoolBus.Managers.ServiceLifeCycleManager;
import com.bratador.DriverTraceSchoolBus.Managers.StoppageManger;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester1;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.Services.LocationService;
import com.bratador.DriverTraceSchoolBus.Services.LocationUpdates;
import com.bratador.DriverTraceSchoolBus.Utils.Commonutils;
import com.bratador.DriverTraceSchoolBus.Utils.ConnectionDetector;
import com.bratador.DriverTraceSchoolBus.Utils.Const;
import com.bratador.DriverTraceSchoolBus.Utils.LocationUtils;

import java.util.HashMap;

import needle.Needle;

/**
 * The activity is the listener for all seven interfaces itself, so the managers and AppController
 * call straight into this instance, and every callback below must cope with the activity's own
 * state (map, dialogs, views) at the moment it arrives.
 */
public class BusMapRoute extends FragmentActivity implements View.OnClickListener, LocationUpdateListener, RideListener,
        AsyncTaskCompleteListener, AttendenceDatabase.AttendanceDatabaseUpdateListener, RoutePathListener,EnableSosListener {

    //This class is used to display the assigned route
    private static final String TAG = "BusMapRoute";
    /**
     * Null until the getMapAsync callback in onCreate runs; every drawing method checks it first
     * and does nothing while it is null.
     */
    private GoogleMap map;
    Button endRide;
    TextView routeName;
    Intent intent;
    ProgressDialog progressDialog;
    LinearLayout stop, sos, attandance;
    ImageView sosImage;
    /**
     * Google maps interval and fastest interval values
     */
    private static int UPDATE_INTERVAL = 5000;
    private static int FATEST_INTERVAL = 5000;
    private static int DISPLACEMENT = 10;

    /**
     * Bus marker
     */
    private Marker busLocationMarker;
    /**
     * Location related variables
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Last fix from onLocationReceived; sendSosToServer and the NFC attendance choice both need it
     * and refuse to go on while it is null.
     */
    Location mCurrentLocation;
    /**
     * Alert dialog for adding stoppage
     */
    AlertDialog alertDialog = null;
    /**
     * Shared by the add-stoppage and SOS dialogs; each click replaces it with the newly created
     * dialog, and the yes and no handlers dismiss whichever one it holds.
     */
    Marker marker;
    /**
     * Network connection detector
     */
    ConnectionDetector connectionDetector;

    /**
     * True while a 20 second CountDownTimer from startTrackingCamera runs after the driver zoomed
     * or dragged the map; while true, new fixes move the bus marker but leave the camera where the
     * driver put it.
     */
    private boolean tracking = false;
    private boolean setControlsOn = true;
    private boolean setControlsOff = false;
    /**
     * Refrence for service
     */
    Intent serviceIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        setContentView(R.layout.activity_bus_map_route);
        endRide = (Button) findViewById(R.id.endRide);
        stop = (LinearLayout) findViewById(R.id.addstop);
        sos = (LinearLayout) findViewById(R.id.sos);
        attandance = (LinearLayout) findViewById(R.id.attendence);
        sosImage = (ImageView) findViewById(R.id.sosImage);
        routeName = (TextView) findViewById(R.id.RouteNAme);
        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Without a running trip, a route id and a bus type there is nothing to show, so stored
        // trip data is cleared and the app goes back to SplashScreen; this happens before any
        // listener or service is registered, and finishing inside onCreate leads straight to
        // onDestroy, whose removals must then cope with listeners that were never added.
        if (!PreferenceHelper.getInstance().isTripRunning() || PreferenceHelper.getInstance().getCurrentRouteId() == null || PreferenceHelper.getInstance().getCurrentBusType() == null) {
            PreferenceHelper.getInstance().clearTripData();
            startActivity(new Intent(this, SplashScreen.class));
            finish();
            return;
        }
        // Registration happens before the map request, so location and route callbacks can already
        // arrive while map is still null; those are dropped by their null checks rather than
        // queued.
        checkGpsProvider();
        intitializeServices();
        // Route path processing starts only after the map exists, so the markers and polyline it
        // produces through the RoutePathListener methods have a map to land on.
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                map.getUiSettings().setMapToolbarEnabled(false);
                map.getUiSettings().setZoomControlsEnabled(true);
                setPaddingForControls(map);
                RoutePathProcessor.getRoutePathProcessor().processPath(intent);
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setup an alert dialog for confirmation
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BusMapRoute.this);
                alertDialogBuilder.setMessage(R.string.add_stoppage);
                alertDialogBuilder.setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                                // The stoppage itself is handled by StoppageManger; this screen
                                // only confirms the driver's choice.
                                StoppageManger.getStoppageManger().triggerStoppageClicked();


                            }
                        });

                alertDialogBuilder.setNegativeButton(
                        R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                            }
                        });
                alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        });

        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BusMapRoute.this);
                alertDialogBuilder.setMessage(getResources().getString(R.string.sos_send_message));
                alertDialogBuilder.setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                                // sendSosToServer sends nothing and shows a toast when no location
                                // fix has arrived yet.
                                sendSosToServer();

                            }
                        });

                alertDialogBuilder.setNegativeButton(
                        R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                            }
                        });
                alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
        attandance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item order matters: index 0 is NFC and index 1 is Manual, matching the which ==
                // 1 test below.
                final String Options[] = {"NFC", "Manual"};
                final AlertDialog.Builder dialog = new AlertDialog.Builder(BusMapRoute.this);

                dialog.setTitle("Option");
                dialog.setItems(Options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A GPS-off prompt is shown here, but the chosen attendance screen is
                        // still opened below whether or not GPS is on.
                        LocationManager manager = ((LocationManager) getSystemService(LOCATION_SERVICE));

                        if (manager != null) {
                            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            /*if gps is not enabled then alert dialog is presented with gps setting button if user
                            cancel it then the setting dialog won't shown
                             */

                                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BusMapRoute.this);
                                builder.setTitle("Location Services");

                                builder.setMessage("Location Services is not enabled.Go to settings menu");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                                        startActivity(i);
                                    }
                                });
                                builder.show();
                            }
                        }
                        if (which == 1) {
                            startActivity(new Intent(BusMapRoute.this, Attendence.class));
                        } else {
                            // NFC attendance needs the bus position, passed under the keys
                            // "latitute" and "longitude", which the receiving activity has to read
                            // under the same names; manual attendance needs no position.
                            if (mCurrentLocation != null) {
                                Intent i = new Intent(BusMapRoute.this, NfcAttendance.class);
                                i.putExtra("latitute", mCurrentLocation.getLatitude());
                                i.putExtra("longitude", mCurrentLocation.getLongitude());
                                startActivity(i);
                            } else {
                                Toast.makeText(BusMapRoute.this, "Please check gps location", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                });
                dialog.show();
            }
        });
        endRide.setOnClickListener(this);
        if (PreferenceHelper.getInstance().getRouteName() != null) {

            // The leading space and the label from resources prefix the stored route name; nothing
            // is set when no name is stored, leaving the layout's own text.
            routeName.setText(" "+getResources().getString(R.string.Routename) + " " + PreferenceHelper.getInstance().getRouteName());
        }
        // The SOS sent flag is kept in preferences, so a recreated screen keeps the button
        // disabled after an SOS already went out.
        if (PreferenceHelper.getInstance().getSosSent()) {
            sosImage.setImageResource(R.drawable.sosina);
            sos.setClickable(false);
        }


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Only on API levels above N_MR1 is the context wrapped with the saved language, falling
        // back to "en" when none is stored; older levels get the context unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

            if (!Commonutils.isNullString(PreferenceHelper.getInstance().getLanguage())) {
                super.attachBaseContext(Commonutils.wrap(newBase, PreferenceHelper.getInstance().getLanguage()));

            } else {
                super.attachBaseContext(Commonutils.wrap(newBase, "en"));
            }
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Only offers a way to the location settings screen; it never blocks the trip. Because
     * onResume calls it too, returning from settings with GPS still off shows the prompt again.
     */
    private void checkGpsProvider() {

        /*if gps is not enabled then alert dialog is presented with gps setting button if user
            cancel it then the setting dialog won't shown
             */
        LocationManager manager = ((LocationManager) getSystemService(LOCATION_SERVICE));

        if (manager != null) {
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle("Location Services");

                builder.setMessage("Location Services is not enabled.Go to settings menu");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                        startActivity(i);
                    }
                });
                builder.show();


            }
        }
    }

    /**
     * Method to intitailze background service and register listeneres
     */
    private void intitializeServices() {
        // LocationService starts only when the Play Services check passes; the listener
        // registrations below happen either way.
        initializePlayServices();
        // These registrations point the shared managers at this activity; onDestroy removes those
        // still pointing at it.
        AppController.getInstance().setAttendanceDatabaseUpdateListener(BusMapRoute.this);
        LocationUpdateManager.getLocationUpdateManager().addLocationUpdateListener(this);
        LocationUpdates.addEndRideListener(this);
        RoutePathManager.getRoutePathManager().addRoutePathListener(this);
    }

    /**
     * Set padding for map controls
     *
     * @param map
     */
    private void setPaddingForControls(GoogleMap map) {
        // 160 dp is turned into pixels for the current screen, for example 320 px at a density of
        // 2.0, and set as bottom padding so the zoom controls and camera centre stay above that
        // band of the screen.
        int paddingInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
        map.setPadding(0, 0, 0, paddingInPx);  // Set padding in pixels
    }

    /**
     * Barckground service to listen for location changes
     */
    private void initializePlayServices() {
        // When the check fails no location service is started, so this screen gets no fixes and
        // the bus marker never appears.
        if (LocationUtils.getLocationUtils().checkPlayServices(BusMapRoute.this)) {
            serviceIntent = new Intent(BusMapRoute.this, LocationService.class);
            startService(serviceIntent);
        } else {
            LocationUtils.getLocationUtils().showLocationServiceError(BusMapRoute.this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the end ride button is wired to this listener; the other buttons use their own
        // anonymous listeners.
        switch (v.getId()) {
            case R.id.endRide: {
                showAlert();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Display alert to end ride
     */
    private void showAlert() {
        // The confirmation runs through Commonutils.showAlertDialog; only the positive answer does
        // anything.
        Commonutils.showAlertDialog(BusMapRoute.this, getResources().getString(R.string.endRide),
                getResources().getString(R.string.end_ride_massege), getResources().getString(R.string.yes), getResources().getString(R.string.no), new AlertDialogListener() {
                    @Override
                    public void onPositiveClicked() {
                        //Checking for trip internet connection
                        connectionDetector = new ConnectionDetector(BusMapRoute.this);

                        //Disabling after clicking
                        endRide.setClickable(false);
                        // A normal end needs trip id, route id and bus type all stored, plus a
                        // data connection; if any id is missing only a toast is shown and no end
                        // request is made.
                        if (PreferenceHelper.getInstance().getTripId() != null && PreferenceHelper.getInstance().getCurrentRouteId() != null && PreferenceHelper.getInstance().getCurrentBusType() != null) {
                            if (ConnectionDetector.isInternetDataAvailable()) {
                                TripEndProcessor.getTripEndProcessor().endRide(PreferenceHelper.getInstance().getCurrentRouteId(), PreferenceHelper.getInstance().getCurrentBusType(), PreferenceHelper.getInstance().getTripId());
                            } else {
                                connectionDetector.showAlertDialog(BusMapRoute.this, "No Internet Connection", "You don't have internet connection.", false);

                                // The button is re-enabled at once here because no request went
                                // out, so the driver can retry after reconnecting.
                                endRide.setClickable(true);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Ending ride for adhoc case", Toast.LENGTH_LONG).show();

                        }
                        // Whichever branch ran, the button is enabled again 20 seconds later from
                        // a background thread, which stops repeated taps from sending several end
                        // requests while one may still be in progress.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(20000);
                                    // View changes must happen on the UI thread, hence the hop
                                    // back from the sleeping thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            endRide.setClickable(true);
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                    }

                    @Override
                    public void onNegtiveClicked() {

                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // GPS is checked on every return to the screen, not only at creation.
        checkGpsProvider();
        // Ride-end and SOS listeners are set on every resume; the SOS listener is removed again in
        // onPause, so enableSosButton reaches this screen only while it is in the foreground.
        AppController.addEndRideListener(BusMapRoute.this);
        AppController.getInstance().registerSosListener(this);
        // Resets the SOS button when the stored flag was cleared while the screen was away, for
        // instance by an SOS re-enable that arrived during the pause.
        if(!PreferenceHelper.getInstance().getSosSent()){
           sosImage.setImageResource(R.drawable.sos);
            sos.setClickable(true);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        AppController.getInstance().unRegisterSosListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any connecting dialog still showing is hidden so it does not outlive the visible screen.
        Commonutils.progressdialog_hide(progressDialog);
        // An explicit broadcast to SimpleWakefulReceiver is sent every time the screen leaves
        // view.
        getApplicationContext().sendBroadcast(new Intent(getApplicationContext(), SimpleWakefulReceiver.class));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The AppController ride-end listener is cleared without checking who holds it, unlike the
        // attendance listener below.
        AppController.addEndRideListener(null);
        AppController.getInstance().unRegisterSosListener();
        // Other screens may have set themselves as the attendance listener since; it is cleared
        // only if it still points at this activity so their registration is not lost.
        if (AppController.getInstance().getAttendanceDatabaseUpdateListener() == this) {
            AppController.getInstance().setAttendanceDatabaseUpdateListener(null);
        }
        LocationUpdateManager.getLocationUpdateManager().removeLocationUpdateListener(this);
        // The end-ride listener registered through LocationUpdates is cleared only when
        // LocationProcessor still refers to this activity, following the same rule as the
        // attendance listener.
        if (LocationProcessor.getLocationProcessor().rideListener == this) {
            LocationUpdates.addEndRideListener(null);
        }
        RoutePathManager.getRoutePathManager().removeRoutePathListener(this);
    }

    /**
     * Interface RideListener  method to receive remote ride end call
     */
    @Override
    public void onRemoteRideEnd() {
        // A remote end first stops the location service, then sends the end request with the
        // stored ids; unlike showAlert there is no null or connection check here.
        ServiceLifeCycleManager.getServiceLifeCycleManager().triggerServiceStop();
        TripEndProcessor.getTripEndProcessor().endRide(PreferenceHelper.getInstance().getCurrentRouteId(), PreferenceHelper.getInstance().getCurrentBusType(), PreferenceHelper.getInstance().getTripId());

    }

    /**
     * Interface AsyncTaskListener  override methods to processing response from Async Task
     */
    @Override
    public void onTaskCompleted(String response, int task, String method, String url, Object data) {

        Log.e("BUSMAPRoute", "&&&" + response);
        Commonutils.progressdialog_hide(progressDialog);
        // Only the SOS request reports here; any successful completion for it counts as sent,
        // whatever the response text holds.
        if (task == Const.ServiceCode.SOS_SEND) {



            Toast.makeText(this, getResources().getString(R.string.sos_sent), Toast.LENGTH_LONG).show();

            // Persisting the flag keeps the button disabled across onResume and a recreated
            // activity until enableSosButton or another path clears it.
            PreferenceHelper.getInstance().setSosSent(true);
            sosImage.setImageResource(R.drawable.sosina);
            sos.setClickable(false);

        }
    }

    @Override
    public void onError(int task, VolleyError error, Object data) {
        Commonutils.progressdialog_hide(progressDialog);
        // On failure the flag is not set, so the SOS button stays clickable for another try.
        if (task == Const.ServiceCode.SOS_SEND) {
            Toast.makeText(this, "SOS not sent, Try Again..", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Interface AttendanceDatabaseUpdateListener override method for attendance database updates
     */
    @Override
    public void onAttendanceUpdate() {

        Log.e("BusMapRoute", "Inside AttendanceUpdate");

        // The attendance screen is restarted so it shows the updated data: an existing instance is
        // finished first, then a fresh one is started; with no instance it is simply started.
        if (Commonutils.isNull(Attendence.instance)) {
            Log.e("BusMapRoute", "Inside AttendanceUpdate check IF");
            Intent intent = new Intent(BusMapRoute.this, Attendence.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Log.e("BusMapRoute", "Inside AttendanceUpdate check else");
            Attendence.instance.finish();
            Intent intent = new Intent(BusMapRoute.this, Attendence.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }

    @Override
    public void addMarkerOnMap(final String title, final LatLng location, boolean isStart, boolean isEnd) {
        // The flags are copied into final locals because the Runnable below reads them later on
        // the main thread.
        if (map != null) {
            final boolean isDestinationPoint = isEnd;
            final boolean isStartingPoint = isStart;
            // Map objects may only be touched on the main thread, and route callbacks can arrive
            // on other threads, so the drawing is posted there through Needle.
            Needle.onMainThread().execute(new Runnable() {
                @Override
                public void run() {

                    int resId;

                    //Marker options

                    if (isDestinationPoint) {

                        // The end flag is tested first, so a point marked both start and end gets
                        // the destination icon and the camera does not move to it.
                        resId = R.mipmap.destination;


                    } else {

                        if (isStartingPoint) {

                            resId = R.mipmap.start;

                            // Only the starting point moves the camera, to zoom level 15, so the
                            // route opens centred on its first point.
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15));

                        } else {

                            resId = R.mipmap.stoppage;
                        }
                    }

//Adding marker to the given location to the map.

                    map.addMarker(new MarkerOptions().position(location)
                            .title(title)
                            .icon(BitmapDescriptorFactory.fromResource(resId)));
                }
            });
        }

    }

    @Override
    public void addPolyLine(final PolylineOptions lineOptions) {
        // A null line or a map that is not ready yet is ignored, so that route segment is not
        // drawn.
        if (lineOptions != null && map != null) {
            Needle.onMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // The colour is set on the caller's options object before it is added, so
                    // every line drawn here uses the same colour.
                    lineOptions.color(Color.parseColor("#409d95"));
//Adding polyline to the map.
                    map.addPolyline(lineOptions);
                }
            });

        }

    }

    @Override
    public void showToast(String text) {
        // Null or empty text shows nothing.
        if (text != null && !text.isEmpty()) {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void showProgress(String text) {
        // The text argument is not used; the dialog always shows the connecting string and is kept
        // in progressDialog so hideProgress and onStop can dismiss it.
        Needle.onMainThread().execute(new Runnable() {
            @Override
            public void run() {
//invoking progress dialog to indcate to the user background work.
                progressDialog = Commonutils.NonCancelableProgressDialog(BusMapRoute.this, getResources().getString(R.string.connecting));
            }
        });

    }

    @Override
    public void startActivity(Class activity) {
        if (activity != null) {
//starting activity and finishing running instance.
            Intent intent = new Intent(BusMapRoute.this, activity);
            // NEW_TASK together with CLEAR_TASK makes the started screen the only one in a fresh
            // task, and finish() closes this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void hideProgress() {
//dismissing dialog if any progress dialog associated.
        if (progressDialog != null) {
            // Commonutils.progressdialog_hide is given the stored dialog; the field keeps its
            // reference afterwards.
            Commonutils.progressdialog_hide(progressDialog);
        }
    }

    /**
     * Interface for location updates
     */
    @Override
    public void onLocationReceived(final Location location) {
//saving current location;
        mCurrentLocation = location;
        // The position is stored even before the map is ready, so SOS and NFC attendance can use
        // it; only the drawing waits for map.
        if (map != null) {
            Needle.onMainThread().execute(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {

                    // The first fix creates the bus marker at once; later fixes glide it from its
                    // current spot to the new one over moveBus's 6 second animation.
                    if (busLocationMarker == null) {

//if bus marker is null then adding new marker to the map. Otherwise
                        // animate bus marker.
                        busLocationMarker = map.addMarker(new MarkerOptions()
                                .position(new LatLng(location.getLatitude(), location.getLongitude()))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus1)));
                    } else {
                        //animating bus marker.
                        moveBus(busLocationMarker, location);
                    }
                    // Auto-follow recentres at zoom 15 on every fix unless tracking is set, in
                    // which case the driver's own view is kept.
                    if (!tracking) {
//taking camera to new loction of bus.

                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
                    }


                    // Both camera listeners are set again on every fix, each time replacing the
                    // previous ones, so only one of each is active.
                    map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                        @Override
                        public void onCameraMove() {
                            CameraPosition cameraPosition = map.getCameraPosition();
                            // Any zoom other than exactly 15 is taken as the driver zooming and
                            // pauses auto-follow for 20 seconds.
                            if ((cameraPosition.zoom > 15 ||
                                    cameraPosition.zoom < 15) && !tracking) {
                                startTrackingCamera();
                            }

                        }
                    });

                    map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                        @Override
                        public void onCameraMoveStarted(int i) {

                            // A drag or pinch by the driver also pauses auto-follow; camera moves
                            // started by the app itself have other reasons and do not trigger it
                            // here.
                            if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE && !tracking) {
                                startTrackingCamera();
                            }

                        }
                    });


                }
            });
        }
    }

    /**
     * Back press is ignored on this screen
     */
    @Override
    public void onBackPressed() {
        // it wont consume back press key which undo the effect of back press key


    }

    /**
     * bus marker move animation code.
     *
     * @param myMarker      marker to be animated
     * @param finalPosition final position to animate
     */
    public void moveBus(final Marker myMarker, final Location finalPosition) {

        // The animation starts from wherever the marker is drawn now, which may be partway through
        // an earlier animation.
        final LatLng startPosition = myMarker.getPosition();

        // The Handler is created on the calling thread; moveBus is called from the main-thread
        // runnable in onLocationReceived, so the frames run on the main thread where the marker
        // may be changed.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        // 6000 ms of animation at 16 ms per frame gives about 375 frames per fix.
        final float durationInMs = 3000 * 2;

        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                // Calculate progress using interpolator
                elapsed = SystemClock.uptimeMillis() - start;
                // Time runs linearly over 6000 ms and stops at 1 on the last frame, so the marker
                // ends exactly on the new fix; the interpolator eases the move in and out.
                t = Math.min(1f, elapsed / durationInMs);
                // AccelerateDecelerateInterpolator maps t to cos((t+1)π)/2 + 0.5: t = 0.25 gives
                // about 0.146, t = 0.5 gives 0.5, so the marker starts slowly, speeds up in the
                // middle and slows near the end.
                v = interpolator.getInterpolation(t);

                // Latitude and longitude are blended straight-line with the eased fraction v, for
                // example v = 0.5 gives the midpoint of the old and new positions.
                LatLng currentPosition = new LatLng(
                        startPosition.latitude * (1 - v) + finalPosition.getLatitude() * v,
                        startPosition.longitude * (1 - v) + finalPosition.getLongitude() * v);

                myMarker.setPosition(currentPosition);

                // Repeat till progress is complete.
                if (t < 1) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    // Reached only on the frame where t hits 1, so the marker is made visible once
                    // it sits on the final fix.
                    myMarker.setVisible(true);
                }
            }
        });
    }

    /**
     * Disable tracking camera till some secods
     * Enable it again to allow camera tracking automatically
     */
    private void startTrackingCamera() {
        // Runs for 20 seconds with one tick per second; tracking becomes true on the first tick
        // and false when the time is up, letting auto-follow resume.
        new CountDownTimer(20000, 1000) {

            public void onTick(long millisUntilFinished) {
                tracking = true;
            }

            public void onFinish() {
                tracking = false;
            }
        }.start();
    }

    public void sendSosToServer() {

        if (mCurrentLocation != null) {

            // The dialog is stored so onTaskCompleted, onError or onStop can hide it once the
            // request ends.
            progressDialog = Commonutils.getProgressDialog(BusMapRoute.this, getResources().getString(R.string.connecting));
            String userName = PreferenceHelper.getInstance().getUsername();


            HashMap<String, String> hashMap = new HashMap<String, String>();
            // The "url" entry carries the endpoint for HttpRequester1, while the other entries are
            // the request fields: the stored username as PhoneNumber and the last fix's
            // coordinates.
            hashMap.put("url", "https://api.transit.example/api/SOSInitiate/LogSosEvent");
            hashMap.put("PhoneNumber", userName);
            hashMap.put("CurrentLatitude", String.valueOf(mCurrentLocation.getLatitude()));
            hashMap.put("CurrentLongitude", String.valueOf(mCurrentLocation.getLongitude()));


            // Sent as a POST tagged SOS_SEND with this activity as listener, so the outcome comes
            // back through onTaskCompleted or onError.
            new HttpRequester1(AppController.getContext(), Const.POST, hashMap, Const.ServiceCode.SOS_SEND, this);

        } else {
            // Without a location no request is sent, and the driver is asked to try again.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            Toast.makeText(this, "Try Again..", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Enable sos button
     */
    @Override
    public void enableSosButton() {

        // Posted to the UI thread so the button can be re-enabled from whichever thread
        // AppController calls this on; the stored SOS flag is not changed here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sosImage.setImageResource(R.drawable.sos);
                sos.setClickable(true);
            }
        });


    }
}
