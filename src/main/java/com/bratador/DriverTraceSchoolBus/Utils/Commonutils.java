/*
 * Static helpers used across the app: null and empty checks, wrapping a context in a language,
 * showing and hiding progress dialogs, toasts and a two-button dialog, picking a message for a
 * failed Volley request, checking connectivity, and recording the backend's clock offset. The
 * class has no fields; the offset is handed to PreferenceHelper, and the network messages are
 * shown through AppController's context.
 */
package com.bratador.DriverTraceSchoolBus.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Interfaces.AlertDialogListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import needle.Needle;

public class Commonutils {

    /**
     * True for null and for a string of length 0; a whitespace-only string such as " " counts as
     * present.
     */
    public static boolean isNullString(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * A context whose configuration uses the given language.
     */
    public static Context wrap(Context context, String language) {
        // Locale.setDefault changes the default for the whole process, not only for the returned
        // context, so formatting elsewhere also follows this language afterwards.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        // The configuration is copied, so the given context's resources keep their locale; only
        // the returned context uses the new one.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public static ProgressDialog getProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.show();
        return progressDialog;
    }

    public static ProgressDialog NonCancelableProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Back presses and outside taps leave this dialog showing, so the caller has to dismiss
        // it, for example with progressdialog_hide.
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    public static void progressdialog_hide(ProgressDialog progressDialog) {
        // Accepts null or an already dismissed dialog, and then does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static void showtoast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showAlertDialog(Context context, String title, String message, String positive,
                                       String negative, final AlertDialogListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is first used on a click, so it has to be non-null by then;
                        // the dialog closes after either button.
                        listener.onPositiveClicked();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegtiveClicked();
                    }
                }).show();
    }

    /**
     * The message for a request that failed: no network, no connection, a time-out, or other.
     */
    public static void showNetworkError(VolleyError volleyError) {
        // Order matters: the no-data check comes first, so while the device is offline even a
        // TimeoutError shows this message. Only when data is available does the error type choose
        // among the other three messages.
        if (!ConnectionDetector.isInternetDataAvailable()) {
            showtoast("No network connection.Please check your internet", AppController.getContext());
        } else if (volleyError instanceof NoConnectionError) {
            showtoast("Please use active internet connection and try again...", AppController.getContext());
        } else if (volleyError instanceof TimeoutError) {
            showtoast("Unable to process,Please try again...", AppController.getContext());
        } else {
            showtoast("Something went wrong," + volleyError.getMessage(), AppController.getContext());
        }
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both give false.
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Stores how far the backend's clock (its Date header) is ahead of this device's, in ms.
     */
    public static void syncDeviceTime() {
        // Runs on a Needle background thread because Android refuses network I/O on the main
        // thread; the method returns before the offset is stored.
        Needle.onBackgroundThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(Const.ServiceType.LOGIN).openConnection();
                    connection.setRequestMethod("HEAD");
                    // getHeaderFieldDate sends the HEAD request and returns the default 0 when the
                    // Date header is missing or cannot be parsed.
                    long serverTime = connection.getHeaderFieldDate("Date", 0);
                    connection.disconnect();
                    if (serverTime > 0) {
                        // The offset is server time minus device time: a server at 1,000,500 ms
                        // and a device at 1,000,000 ms store 500, so a positive value means the
                        // server clock is ahead.
                        PreferenceHelper.getInstance().updateTimeDifference(serverTime - System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    // Any failure leaves the offset stored earlier unchanged.
                    e.printStackTrace();
                }
            }
        });
    }
}
