/*
 * An IntentService that uploads this device's details to the driver login endpoint. It runs when
 * at least one location or phone-state permission is granted. It collects the username, the FCM
 * token, the telephony device id, the app version name, the OS release and the first non-loopback
 * IPv4 address. Gson serialises them into a JSON body. If the token, device id or username is null
 * or empty, it returns without sending. The reply is only logged, and request errors are ignored.
 */
package com.bratador.DriverTraceSchoolBus.Services;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.DeviceDtlsPojo;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Interfaces.AsyncTaskCompleteListener;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester;
import com.bratador.DriverTraceSchoolBus.Utils.Const;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDtlsSyncService extends IntentService implements AsyncTaskCompleteListener {

    private static final String TAG = "DeviceDtlsSyncService";
    private PreferenceHelper preferenceHelper;

    public DeviceDtlsSyncService() {
        super("DeviceDtlsSyncService");
    }

    /**
     * Scans every network interface in the order the system lists them and returns the first
     * non-loopback address of the requested family, upper-cased. For IPv6 the zone suffix is cut,
     * so "FE80::1%WLAN0" becomes "FE80::1". It returns "" when nothing matches or when the scan
     * throws.
     */
    public static String getDeviceIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Created on each intent, which IntentService handles on its worker thread.
        preferenceHelper = new PreferenceHelper(getApplicationContext());
        if (isPermissionPresent())
            sendDeviceDetails();
    }

    /**
     * On API 23 and above, any one of the three grants is enough. Below API 23 permissions are
     * granted at install time, so it returns true.
     */
    private boolean isPermissionPresent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    private void sendDeviceDetails() {
        String username = preferenceHelper.getUsername();
        String firebaseToken = preferenceHelper.getGcmToken();
        String deviceId = null;
        // The stored token is preferred; Firebase is asked only when none is stored, and it may
        // still return null.
        if (firebaseToken == null)
            firebaseToken = FirebaseInstanceId.getInstance().getToken();
        // The device id is read only with READ_PHONE_STATE. Without it the id stays null and the
        // check below returns, so in practice nothing is sent without that permission.
        if (ActivityCompat.checkSelfPermission(AppController.getContext(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        }
        if (firebaseToken == null || firebaseToken.isEmpty() || deviceId == null || deviceId.isEmpty() || username == null || username.isEmpty()) {
            return;
        }

        PackageManager packageManager = getPackageManager();
        PackageInfo info = null;
        try {
            info = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = info.versionName;
        String osVersion = Build.VERSION.RELEASE;
        // true selects the IPv4 branch of getDeviceIPAddress; "" is sent if none is found.
        String ipV4 = getDeviceIPAddress(true);

        DeviceDtlsPojo deviceDtlsPojo = new DeviceDtlsPojo(username, firebaseToken, "1", deviceId, versionName, osVersion, ipV4);
        String jsonString = new Gson().toJson(deviceDtlsPojo);
        try {
            // The Gson string is parsed back into a JSONObject because the HttpRequester
            // constructor used here takes a JSONObject body.
            JSONObject jsonObject = new JSONObject(jsonString);
            // request code 11: driver login info upload
            new HttpRequester(getApplicationContext(), Const.POST, "https://tracker.example/api/DriverLogin/", jsonObject, Const.ServiceCode.PUSH_DEVICE_DETAILS, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, String URL, String data, Object object) {
        Log.e(TAG, "RESPONSE -> " + response);
    }

    @Override
    public void onError(int requestCode, VolleyError error, Object object) {

    }
}
