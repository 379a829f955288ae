/*
 * Lets the driver tick the students who boarded and uploads that selection as trip attendance. The
 * student list is loaded from the local database and sorted so rows with a higher stop-arrival
 * value come first; each row tap toggles both its checkbox and the static finalPickUpList.
 * Submitting resolves a stop id from the local database, checks that preferences hold a current
 * trip and route, and posts the ids with a timestamp through HttpRequester. On success the local
 * attendance table is updated and the screen closes; on failure a toast may be shown, the
 * selection is marked for later sync and the screen stays open.
 */
package com.bratador.DriverTraceSchoolBus.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bratador.DriverTraceSchoolBus.Adapter.PickUpListAdapter;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Database.AttendenceDatabase;
import com.bratador.DriverTraceSchoolBus.Database.Database;
import com.bratador.DriverTraceSchoolBus.Interfaces.AsyncTaskCompleteListener;
import com.bratador.DriverTraceSchoolBus.Networking.HttpRequester;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.StudentAttendance;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Tuples.StudentTuple;
import com.bratador.DriverTraceSchoolBus.Utils.Commonutils;
import com.bratador.DriverTraceSchoolBus.Utils.ConnectionDetector;
import com.bratador.DriverTraceSchoolBus.Utils.Const;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class Attendence extends AppCompatActivity implements AsyncTaskCompleteListener {

    /**
     * Static, so it outlives a single activity instance; it holds selected student ids with no
     * duplicates, because every add and remove first checks contains.
     */
    public static ArrayList<String> finalPickUpList = new ArrayList<String>();
    private static final String TAG = "Attendance";

    ListView pickupStudentsListView;
    LinearLayout pickupStudentsLayout;

    private Button submitAttendence;

    private RelativeLayout noDataLayout;
    private PickUpListAdapter pickUpListAdapter;

    /**
     * Static handle to the running screen, cleared in onDestroy only while it still points at that
     * same instance.
     */
    public static Attendence instance = null;

    Database database;

    Toolbar actionBar;

    /**
     * Created anew on each submit tap; every end of the submit chain (lookup error, no trip, empty
     * selection, upload result) hides it.
     */
    ProgressDialog progressDialog;

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attendence);

        setActionBarTitle();

        instance = this;


        pickupStudentsListView = (ListView) findViewById(R.id.pickupStudents);

        // Starts each new screen with an empty selection, since the static list may still hold ids
        // from an earlier instance.
        finalPickUpList.clear();

        noDataLayout = (RelativeLayout) findViewById(R.id.noDataLayout);
        submitAttendence = (Button) findViewById(R.id.submitAttendence);

        database = new Database(getApplicationContext());



        submitAttendence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the asynchronous stop lookup, so it stays up until
                // one of the later callbacks hides it.
                progressDialog = Commonutils.getProgressDialog(Attendence.this, "Uploading boarded students list...Please wait..");
                getCurrentStopId(database);

            }
        });

        pickupStudentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                StudentTuple studentTuple = (StudentTuple) parent.getAdapter().getItem(position);

                // The checkbox is flipped in code here, so tapping anywhere on the row toggles it
                // together with the selection list.
                CheckBox checkbox = (CheckBox) view.findViewById(R.id.check1);

                if (checkbox.isChecked()) {
                    checkbox.setChecked(false);
                    if(finalPickUpList.contains(studentTuple.getStudentId())){
                        finalPickUpList.remove(studentTuple.getStudentId());
                    }
                } else {
                    checkbox.setChecked(true);
                    if(!finalPickUpList.contains(studentTuple.getStudentId())){
                        finalPickUpList.add(studentTuple.getStudentId());
                    }
                }
            }
        });


        setAdapterToPickupList(database);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Only on API levels above N_MR1 is the context wrapped with the saved language, falling
        // back to "en" when none is stored; older levels get the base context unchanged.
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


    private void setActionBarTitle() {

        actionBar = (Toolbar) findViewById(R.id.tool_bar_other);
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA);
            // A labelRes of 0 means the activity declares no label resource, so the toolbar then
            // keeps its own title.
            if (info.labelRes > 0) {
                actionBar.setTitle(info.labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The toolbar has to be installed as the support action bar before getSupportActionBar can
        // return it and show the up arrow handled in onOptionsItemSelected.
        setSupportActionBar(actionBar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void getCurrentStopId(Database database) {
        // Success continues the submit chain; a lookup error only hides the dialog, so nothing is
        // uploaded and no message is shown.
        database.fetchStopIdStopName(new Database.FetchStopIdStopNameNotifier() {
            @Override
            public void onSuccess(ArrayList<StudentAttendance> studentAttendance) {
                processStopIdStopName(studentAttendance);
            }

            @Override
            public void onError() {
                Commonutils.progressdialog_hide(progressDialog);
            }
        });
    }

    private void getCurrentStopIdByStudentId(String studentId) {
        // Used only when the current-stop query returned no row, with the first selected student's
        // id as the key.
        database.fetchStopByStudentId(new Database.FetchStopIdStopNameNotifier() {
            @Override
            public void onSuccess(ArrayList<StudentAttendance> studentAttendance) {
                if (studentAttendance.isEmpty()) {
                    // No stop known for the student either: send with the default stop id "0".
                    StudentAttendance noStop = new StudentAttendance();
                    noStop.setStopId("0");
                    studentAttendance.add(noStop);
                }
                processStopIdStopName(studentAttendance);
            }

            @Override
            public void onError() {
                Commonutils.progressdialog_hide(progressDialog);
            }
        }, studentId);
    }

    /**
     * The stop id comes from the first row of the current-stop query. With no row but a selection,
     * the first selected student's stop is looked up and this method runs again with that result
     * (stop id "0" when the student has none).
     */
    private void processStopIdStopName(ArrayList<StudentAttendance> studentAttendance) {

        String currentStopId;
        currentStopId = "0";
        // Example: a first row with stop id "14" gives currentStopId "14"; no rows and no
        // selection leave "0", after which the empty-selection toast is shown.
        if (studentAttendance.size() > 0) {
            currentStopId = studentAttendance.get(0).getStopId();
        } else if (finalPickUpList.size() > 0) {
            getCurrentStopIdByStudentId(finalPickUpList.get(0));
            return;
        }

        PreferenceHelper preferenceHelper = new PreferenceHelper(getApplicationContext());

        // The trip and route are checked only after the stop is resolved, so a missing trip ends
        // the chain here with the dialog hidden.
        if (preferenceHelper.getCurrentTripId() == null || preferenceHelper.getCurrentRouteId() == null) {
            Commonutils.progressdialog_hide(progressDialog);
            Toast.makeText(this, "No trip is running", Toast.LENGTH_LONG).show();
            return;
        }

        if (finalPickUpList.size() > 0) {
            // Sends the shared static list itself, the same list that onTaskCompleted later writes
            // to the attendance table and clears.
            sendEmployeeList(finalPickUpList, preferenceHelper.getCurrentTripId(), preferenceHelper.getCurrentRouteId(), currentStopId, timestamp());
        } else {
            Commonutils.progressdialog_hide(progressDialog);
            Toast.makeText(this, "Please Select atleast one Student", Toast.LENGTH_LONG).show();
        }
    }

    private void setAdapterToPickupList(Database database) {
        database.fetchStudentAttendance(new Database.DataNotifier() {
            @Override
            public void onSuccess(ArrayList<StudentTuple> studentTuple) {

                // A null result is ignored, leaving the list empty while the submit button stays
                // visible.
                if (studentTuple == null) return;
                if (studentTuple.isEmpty()) {
                    // With no students the submit button is hidden, so an empty upload cannot be
                    // started from this screen.
                    submitAttendence.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    Collections.sort(studentTuple, new SortByStopArrival());
                    pickUpListAdapter = new PickUpListAdapter(Attendence.this, studentTuple);
                    pickupStudentsListView.setAdapter(pickUpListAdapter);
                }

            }

            @Override
            public void onError() {

            }

            class SortByStopArrival implements Comparator<StudentTuple> {

                @Override
                public int compare(StudentTuple o1, StudentTuple o2) {
                    // Orders by descending getIsStopArrived; e.g. o1 with 0 and o2 with 1 give 1 -
                    // 0 = 1, so the tuple holding 1 comes first.
                    return o2.getIsStopArrived() - o1.getIsStopArrived();
                }
            }
        });
    }

    private void sendEmployeeList(ArrayList<String> studentIds, String tripId, String routeId, String stopId, String logTime) {

        HashMap<String, String> urlList = new HashMap<String, String>();
        // Joins the ids with commas, e.g. ["12", "7"] becomes "12,7".
        String studentIdList = TextUtils.join(",", studentIds);
        if (studentIdList != null && !studentIdList.isEmpty()) {
            studentIdList.replace(studentIdList.charAt(studentIdList.length() - 1) + "", "");
        }
        // The map carries the target url under "url" next to the form fields StudentIds, TripId,
        // RouteId, StopId and LogTime.
        urlList.put("url", "https://api.example/api/tripattendance");
        urlList.put("StudentIds", studentIdList);
        urlList.put("TripId", tripId);
        urlList.put("RouteId", routeId);
        urlList.put("StopId", stopId);
        urlList.put("LogTime", logTime);

        Log.i("URLDATA", urlList.toString());

        // This activity is passed as the listener, so the result comes back to onTaskCompleted or
        // onError with the BOARDEDEMPLOYEELIST service code.
        new HttpRequester(this, Const.POST, urlList, Const.ServiceCode.BOARDEDEMPLOYEELIST,
                this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, String url, String status, Object object) {
        Log.e("Attendence", "&&&&" + response);
        // Any completed response takes this path; the response text is only logged and never
        // inspected.
        Commonutils.progressdialog_hide(progressDialog);
        // The table is updated before the clear because the same static list object is passed in;
        // clearing first would hand it an empty list.
        updateAttendanceTable(finalPickUpList);
        finalPickUpList.clear();
        // Closing the screen after the clear leaves no selection behind for the next opening.
        finish();
    }

    @Override
    public void onError(int serviceCode, VolleyError error, Object object) {
        Commonutils.progressdialog_hide(progressDialog);
        // The selection is neither cleared nor is the screen closed here, so the driver can submit
        // again.
        processForError(error);
        // The data sync sends the selection later.
        new AttendenceDatabase(AppController.getContext()).updateSyncNeeded(new ArrayList<>(finalPickUpList));
    }

    private void processForError(VolleyError error) {
        // Checked in order, so being offline takes priority over the error type; errors other than
        // NoConnectionError or TimeoutError show no toast.
        if (!ConnectionDetector.isInternetDataAvailable()) {
            Commonutils.showtoast("No network connection.Please check your internet", AppController.getContext());
            return;
        }
        if (error instanceof NoConnectionError) {
            Commonutils.showtoast("Please use active internet connection and try again...", AppController.getContext());
            return;
        }
        if (error instanceof TimeoutError) {
            Commonutils.showtoast("Unable to process,Please try again...", AppController.getContext());
            return;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static reference, and it must not be
        // cleared by an older screen being destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    private void updateAttendanceTable(ArrayList<String> finalPickUpList) {
        AttendenceDatabase attendenceDatabase = new AttendenceDatabase(AppController.getContext());
        attendenceDatabase.updateAttendance(finalPickUpList);
    }

    public String timestamp() {
        Date date = new Date();
        // Day-month-year with a 24-hour clock, using the device's default time zone and locale.
        String modifiedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(date);
        return modifiedDate;
    }

}
