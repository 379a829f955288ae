/*
 * Network reachability checks plus an alert dialog for connectivity messages.
 * isConnectingToInternet scans each network the ConnectivityManager reports and returns true at
 * the first one that is CONNECTED. The static isInternetDataAvailable passes the same question to
 * Commonutils with the application context, so it needs no instance. showAlertDialog builds a
 * one-button dialog whose OK press is forwarded to NetworkDialogManager.
 */
package com.bratador.DriverTraceSchoolBus.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Managers.NetworkDialogManager;
import com.bratador.DriverTraceSchoolBus.R;

public class ConnectionDetector {

    /**
     * This context is used only for the system-service lookup. The dialog takes its own context
     * argument.
     */
    private Context _context;

    public ConnectionDetector(Context context){
        this._context = context;
    }

    /**
     * Checking for all possible internet providers
     * **/
    public boolean isConnectingToInternet(){
        // If the manager or the network array is null, the method falls through to false and
        // reports offline instead of throwing.
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
            {
                for (int i = 0; i < info.length; i++)
                {
                    // One network in CONNECTED state is enough. For example, Wi-Fi connected with
                    // mobile data off returns true.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Suppresses the deprecation warning for the two-argument setButton overload used below.
     */
    @SuppressWarnings("deprecation")
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // status picks the icon: true shows the success drawable, false the fail one. A null
        // Boolean throws when it is unboxed here.
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

        // OK button hands the click on to the screen registered with NetworkDialogManager
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                NetworkDialogManager.getNetworkDialogManager().onClickOK();
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }
    /**
     * Uses AppController's context, so it can be called from places where no screen context is
     * available.
     */
    public static boolean isInternetDataAvailable()   {
        return Commonutils.isConnectingToInternet(AppController.getContext());
    }
}
