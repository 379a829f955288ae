/*
 * Startup screen that checks runtime permissions, confirms internet access, and after a two-second
 * delay opens either the resumed BusMapRoute screen or DriverLogin. Three paths lead to
 * navigateToAppState: devices below API 23, API 23 and up with every checked permission already
 * granted, and a permission request whose results are all granted. Without a connection,
 * ConnectionDetector shows an alert instead of navigating. Only the already-granted path calls
 * Commonutils.syncDeviceTime first. Any denied permission shows a dialog that closes the screen.
 * The activity registers with NetworkDialogManager, and its onClick callback also finishes it.
 */
package com.bratador.DriverTraceSchoolBus.Activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Interfaces.NetworkDialogStatus;
import com.bratador.DriverTraceSchoolBus.Managers.NetworkDialogManager;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.Utils.Commonutils;
import com.bratador.DriverTraceSchoolBus.Utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public class SplashScreen extends Activity implements NetworkDialogStatus {
    /**
     * Request code that onRequestPermissionsResult matches to recognise its own request; it only
     * has to be distinct within this activity.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    ConnectionDetector cd;
    /**
     * Held in a field so the OK button's handler can dismiss the dialog it belongs to.
     */
    AlertDialog alertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        NetworkDialogManager.getNetworkDialogManager().addNetworkDialogManager(SplashScreen.this);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any one of these eight permissions is missing, a request is made for the list
            // getpermissionrequired builds. Otherwise the connectivity check runs at once.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED))
                    || (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    || (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                    || (checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED)
                    || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)
                    || (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    ) {
                requestPermissions(getpermissionrequired(),
                        PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                cd = new ConnectionDetector(SplashScreen.this);
                if (cd.isConnectingToInternet()) {
                    Commonutils.syncDeviceTime();
                    // The 2000 ms delay keeps the splash layout on screen before
                    // navigateToAppState replaces this activity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SplashScreen.this, DriverLogin.class);
                            navigateToAppState();
                        }
                    }, 2000);
                } else {
                    cd.showAlertDialog(SplashScreen.this, "No Internet Connection",
                            "You don't have internet connection.", false);
                }
            }
        } else {
            // Below API 23 permissions are granted at install time, so only connectivity is
            // checked.
            cd = new ConnectionDetector(SplashScreen.this);
            if (cd.isConnectingToInternet()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashScreen.this, DriverLogin.class);
                        navigateToAppState();
                    }
                }, 2000);
            } else {
                cd.showAlertDialog(SplashScreen.this, "No Internet Connection",
                        "You don't have internet connection.", false);
            }
        }


    }

    /**
     * Adds only permissions not yet granted, so after a partial grant the user is asked again for
     * just the rest.
     */
    private String[] getpermissionrequired() {
        List<String> lstpermission = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            lstpermission.add(Manifest.permission.READ_CONTACTS);
        }
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lstpermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lstpermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lstpermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            lstpermission.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lstpermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            lstpermission.add(Manifest.permission.INTERNET);
        }
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            lstpermission.add(Manifest.permission.CAMERA);
        }
        return lstpermission.toArray(new String[0]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Results for any other request code are ignored.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS: {
                // A single denial fails the whole set. An empty result array (an interrupted
                // request) is treated as refused.
                boolean permisiionGrand = grantResults.length > 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permisiionGrand = false;
                    }
                }
                if (permisiionGrand) {
                    cd = new ConnectionDetector(SplashScreen.this);
                    if (cd.isConnectingToInternet()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(SplashScreen.this, DriverLogin.class);
                                navigateToAppState();
                            }
                        }, 2000);
                    } else {
                        cd.showAlertDialog(SplashScreen.this, "No Internet Connection",
                                "You don't have internet connection.", false);
                    }

                } else {
                    // The dialog is the only way out of this path: OK dismisses it and finishes
                    // the activity, and no navigation happens.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                    builder.setMessage("All Permission are required to run the application,Exiting from application");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            alertDialog.dismiss();
                            finish();
                        }

                    });
                    alertDialog = builder.create();
                    alertDialog.show();
                }
            }
            break;
        }
    }

    /**
     * Resumes only when the stored state is the BusMapRoute class name and a trip runs. Otherwise
     * the state is cleared and the login screen opens. Either way this screen closes.
     */
    private void navigateToAppState() {
        // Starts as null and is set only inside the BusMapRoute branch below.
        Class lastState = null;
        // Matches the stored state against the fully qualified BusMapRoute class name, ignoring
        // case. Any other stored value leads to the login branch.
        if(PreferenceHelper.getInstance().getLastState().equalsIgnoreCase(BusMapRoute.class.getName())) {
            try {
                // Loads the class by its stored name. If it cannot be loaded, DriverLogin is used
                // instead.
                lastState = Class.forName(PreferenceHelper.getInstance().getLastState());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                lastState = DriverLogin.class;
            }

            // If no trip is running any more, the state is cleared and the login screen opens.
            if (PreferenceHelper.getInstance().isTripRunning()) {
                startActivity(new Intent(this, lastState));
            } else {
                // Clearing the stored state means the next launch goes straight to login.
                PreferenceHelper.getInstance().setCurrentState("");
                startActivity(new Intent(this, DriverLogin.class));
            }
            finish();
        } else {
            PreferenceHelper.getInstance().setCurrentState("");
            startActivity(new Intent(this, DriverLogin.class));
            finish();
        }
    }

    /**
     * NetworkDialogStatus callback; it closes this screen.
     */
    @Override
    public void onClick() {
        finish();
    }
}
