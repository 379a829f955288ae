/*
 * Checks that Google Play services are usable on the device and shows a dialog that closes the
 * calling activity when location services cannot be used. getLocationUtils hands out one lazily
 * created shared instance.
 */
package com.bratador.DriverTraceSchoolBus.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bratador.DriverTraceSchoolBus.R;

/*
* Helper class to
* check Play Services is Available or not
* Show Location Service Error Dialog
* */
public class LocationUtils {
    /**
     * Request code for the resolution dialog; its outcome comes back to the activity's
     * onActivityResult with this code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    static LocationUtils locationUtils;
    public static LocationUtils getLocationUtils(){
        if (locationUtils==null){
            locationUtils=new LocationUtils();
        }
        return locationUtils;
    }

    /*
     * Method to verify google play services on the device
     * */
    public boolean checkPlayServices(Activity activity) {
        // Returns true only when the check reports SUCCESS; a user-recoverable problem first shows
        // the Play services error dialog but still returns false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                return false;
            }
            return false;
        }
        return true;
    }

    public void showLocationServiceError(final Activity activity){
        AlertDialog alertDialog=new AlertDialog.Builder(activity).create();
        alertDialog.setTitle("Location Service Error");
        alertDialog.setMessage("This Device is not compatible,Please contact support team.");
        alertDialog.setIcon(R.drawable.fail);
        // Pressing OK finishes the activity, so the screen cannot continue past this error.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        alertDialog.show();
    }
}
