/*
 * Posts the typed phone number and password through HttpRequester and waits for onTaskCompleted or
 * onError on this activity. A reply carrying the success login code stores both values in
 * PreferenceHelper, writes the upward and downward trip arrays as JSON strings to
 * CustomSharedPreferenceHelper, then replaces this screen with SelectBusDirection. Any other
 * reply, or one that fails to parse, keeps the user here with a toast. Both callbacks hide the
 * progress dialog first.
 */
package com.bratador.DriverTraceSchoolBus.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Interfaces.AsyncTaskCompleteListener;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.CustomSharedPreference.CustomSharedPreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Utils.Commonutils;
import com.bratador.DriverTraceSchoolBus.Utils.Const;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the phone number and password against the backend; on success stores them, caches both
 * trip lists and opens the direction screen.
 */
public class DriverLogin extends AppCompatActivity implements AsyncTaskCompleteListener {
    EditText username, password;
    Button login;
    ProgressDialog progressDialog;
    /**
     * Copied from the fields when login() runs, so onTaskCompleted stores exactly what was sent
     * even if the fields are edited while the request is pending.
     */
    String user, pass;
    private String TAG = DriverLogin.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_login);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // From API 26 on (above N_MR1) the base context goes through Commonutils.wrap with the
        // stored language code, or "en" when Commonutils.isNullString reports none stored; older
        // versions get the context unchanged.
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

    private void login() {
        // The phone number is trimmed, but the password is sent exactly as typed, so leading or
        // trailing spaces count as part of it.
        user = username.getText().toString().trim();
        pass = password.getText().toString();
        progressDialog = Commonutils.NonCancelableProgressDialog(this, getResources().getString(R.string.authorizationProgresssBar));
        HashMap<String, String> urlData = new HashMap<>();
        urlData.put(Const.URL, Const.ServiceType.LOGIN);
        urlData.put(Const.CONSTANT.USERNAME, user);
        urlData.put(Const.CONSTANT.PASSWORD, pass);
        new HttpRequester(this, Const.POST, urlData, Const.ServiceCode.LOGIN, this);
    }

    @Override
    public void onTaskCompleted(String apiResponse, int serviceCode, String url, String nullRes, Object object) {
        Commonutils.progressdialog_hide(progressDialog);
        // The dialog is hidden before this check, so it also closes for a reply tagged with
        // another service code.
        if (serviceCode != Const.ServiceCode.LOGIN) return;
        Log.e(TAG, "LOGINRESPONSE" + apiResponse);
        String message = null;
        try {
            JSONObject res = new JSONObject(apiResponse);
            if (Const.CONSTANT.LOGIN_SUCCESS_CODE.equalsIgnoreCase(res.optString(Const.CONSTANT.LOGIN_CODE))) {
                PreferenceHelper.getInstance().putUsername(user);
                PreferenceHelper.getInstance().putPassword(pass);
                // getJSONArray throws when a trip array is missing; the credentials above are
                // already stored by then, and the catch below ends in the failure toast.
                CustomSharedPreferenceHelper.getInstanceOfPrefHelper().putUpwardTrips(res.getJSONArray(Const.CONSTANT.UPWARDTRIP).toString());
                CustomSharedPreferenceHelper.getInstanceOfPrefHelper().putDownwardTrips(res.getJSONArray(Const.CONSTANT.DOWNWARDTRIP).toString());
                startActivity(new Intent(this, SelectBusDirection.class));
                // finish() drops this screen from the back stack, so back from SelectBusDirection
                // does not return here; the return skips the toast.
                finish();
                return;
            }
            message = res.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // message stays null when parsing failed; Commonutils.isNullString picks between the
        // server's message and the login_failed text.
        Commonutils.showtoast(Commonutils.isNullString(message) ? getResources().getString(R.string.login_failed) : message, this);
    }

    @Override
    public void onError(int serviceCode, VolleyError volleyError, Object object) {
        Commonutils.progressdialog_hide(progressDialog);
        Commonutils.showNetworkError(volleyError);
    }
}
