/*
 * Reads each NFC tag that reaches this screen, turns its id bytes into an upper-case hex string
 * and posts it with the current trip and route ids, the stored position and a synced timestamp.
 * While the screen is in front, foreground dispatch sends every tag to onNewIntent on this same
 * instance; a tag that launched the screen is read in onCreate. A successful reply caches the card
 * and student pair in Room off the main thread, marks the student in AttendenceDatabase and shows
 * the name; anything else shows the unknown-card text.
 */
package com.bratador.DriverTraceSchoolBus.Activities;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Database.AttendenceDatabase;
import com.bratador.DriverTraceSchoolBus.Interfaces.AsyncTaskCompleteListener;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.RfidDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.Rfid;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.RDatabase;
import com.bratador.DriverTraceSchoolBus.Utils.Commonutils;
import com.bratador.DriverTraceSchoolBus.Utils.Const;
import com.bratador.DriverTraceSchoolBus.Utils.TimeUtils;

import java.util.HashMap;

import needle.Needle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each card read (its NFC id as upper-case hex is the RFID) is sent with the bus position; the
 * student the backend names is marked present. The screen stays open for the next card.
 */
public class NfcAttendance extends AppCompatActivity implements AsyncTaskCompleteListener {
    TextView nfcStatus;
    NfcAdapter nfcAdapter;
    /**
     * Read once in onCreate from the launching intent, 0 when absent; onNewIntent does not read
     * them again, so every card uses the position the screen was opened with.
     */
    double latitude, longitude;
    ProgressDialog progressDialog;
    private String TAG = NfcAttendance.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_attendance);
        nfcStatus = findViewById(R.id.nfcStatus);
        latitude = getIntent().getDoubleExtra("latitute", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        // null on a device without NFC; the null checks in onResume and onPause then skip
        // dispatch, and only the launching intent can carry a tag.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        readCard(getIntent());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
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

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            Intent intent = new Intent(this, NfcAttendance.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // SINGLE_TOP delivers later tags to onNewIntent on this instance instead of stacking
            // new activities; from API 31 the PendingIntent must be mutable so the system can add
            // the tag extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            // Null filters and tech lists mean every tag is dispatched here while the activity is
            // resumed.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Dispatch is tied to the resumed state, so it is switched off before the activity
            // leaves the foreground.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest tag's intent.
        setIntent(intent);
        readCard(intent);
    }

    private void readCard(Intent intent) {
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        // An intent without a tag id, such as a plain launch, sends nothing.
        if (id == null) return;
        StringBuilder rfid = new StringBuilder();
        for (byte b : id) {
            // Each byte becomes two upper-case hex digits, negative bytes included: the bytes
            // 0x04, 0xA1, 0x3F give "04A13F".
            rfid.append(String.format("%02X", b));
        }
        sendAttendance(rfid.toString());
    }

    private void sendAttendance(String rfid) {
        progressDialog = Commonutils.getProgressDialog(this, getResources().getString(R.string.connecting));
        HashMap<String, String> map = new HashMap<>();
        map.put(Const.URL, Const.ServiceType.NFCATTENDANCE);
        map.put(Const.CONSTANT.RFID, rfid);
        // Trip and route ids are read from PreferenceHelper at each scan, not when the screen
        // opened.
        map.put(Const.CONSTANT.TripId, PreferenceHelper.getInstance().getCurrentTripId());
        map.put(Const.CONSTANT.SCHEDULED_ROUTE_ID, PreferenceHelper.getInstance().getCurrentRouteId());
        map.put(Const.CONSTANT.LATITUDE, String.valueOf(latitude));
        map.put(Const.CONSTANT.LONGITUDE, String.valueOf(longitude));
        map.put(Const.CONSTANT.TIMESTAMP, TimeUtils.getCurrentSyncedTime());
        Log.i("URLDATA", map.toString());
        // The card comes back with the reply, so each reply is paired with its own card.
        new HttpRequester(this, Const.POST, map, Const.ServiceCode.NFCATTENDANCE, this, rfid);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, String url, String status, Object object) {
        Commonutils.progressdialog_hide(progressDialog);
        if (serviceCode != Const.ServiceCode.NFCATTENDANCE) return;
        Log.e(TAG, "NFCRESPONSE" + response);
        try {
            JSONObject res = new JSONObject(response);
            // optBoolean gives false for a missing flag, so such a reply falls through to the
            // unknown-card text.
            if (res.optBoolean(Const.CONSTANT.RESPONSE_SUCCESS)) {
                // getString throws when StudentId is missing; the catch then leads to the
                // unknown-card text and nothing is saved.
                String studentId = res.getString("StudentId");
                // The cast relies on sendAttendance always passing the card string as the
                // request's object.
                saveCard((String) object, studentId);
                new AttendenceDatabase(AppController.getContext()).updateNfcAttendance(studentId);
                nfcStatus.setText(getResources().getString(R.string.nfc_marked_present, res.optString("StudentName")));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nfcStatus.setText(R.string.nfc_unknown_card);
    }

    /**
     * rfid_data has no unique key on the card, so a card already stored is not added again.
     */
    private void saveCard(String card, String studentId) {
        final Rfid rfid = new Rfid();
        rfid.setRfid(card);
        rfid.setStudentId(studentId);
        // The lookup and the insert run off the main thread on a Needle pool of one thread.
        Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
            @Override
            public void run() {
                RfidDao rfidDao = RDatabase.getDatabase(AppController.getContext()).getRfidDao();
                // Only a card with no stored student gets a row; a card later answered with
                // another student keeps its first pair.
                if (rfidDao.getStudentId(rfid.getRfid()) == null) {
                    rfidDao.saveRfidData(rfid);
                }
            }
        });
    }

    @Override
    public void onError(int serviceCode, VolleyError volleyError, Object object) {
        Commonutils.progressdialog_hide(progressDialog);
        Commonutils.showNetworkError(volleyError);
    }
}
