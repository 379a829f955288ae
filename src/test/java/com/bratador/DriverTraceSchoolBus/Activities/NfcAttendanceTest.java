/*
 * Robolectric tests of the card attendance screen. open reaches the screen the way a driver does,
 * through a ride, a GPS fix and the ride screen's attendance dialog, and readCard delivers a tag
 * the way Android's foreground dispatch does. A known card posts an nfc record and marks its
 * student present in Room; a card from another route is rejected and changes nothing.
 */
package com.bratador.DriverTraceSchoolBus.Activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.RDatabase;
import com.bratador.DriverTraceSchoolBus.Services.LocationUpdates;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A student's card read by the phone marks the student present. */
public class NfcAttendanceTest extends AppTestBase {

    /** The ride screen's Attendance, "NFC", once a GPS fix has given it the bus position. */
    private ActivityController<NfcAttendance> open() throws Exception {
        // Without the NFC feature there is no default adapter, so readCard would find no dispatch
        // intent.
        shadowOf(AppController.getContext().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        BusMapRoute ride = startRide("9876543210", "pass123").get();
        track();
        fix(18.5102, 73.8143, 5, 0);
        // Runs the LocationUpdates intent service by hand on the intent the ride started, so the
        // fix's latitude is known when attendance opens, as the next assertion checks.
        Robolectric.buildIntentService(LocationUpdates.class, started(LocationUpdates.class)).create().handleIntent();
        // Item 0 of the dialog that this button opens is the NFC choice.
        ride.findViewById(R.id.attendence).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent nfc = shadowOf(ride).getNextStartedActivity();
        // The extra key is spelled latitute, and the lookup has to use that exact key.
        assertEquals(18.5102, nfc.getDoubleExtra("latitute", 0), 0);
        return Robolectric.buildActivity(NfcAttendance.class, nfc).setup();
    }

    /** The phone reads a card: its NFC service fills the screen's foreground-dispatch intent with the tag id. */
    private static void readCard(ActivityController<NfcAttendance> screen, byte... id) throws Exception {
        // The shadow adapter hands back the PendingIntent the screen registered for foreground
        // dispatch.
        PendingIntent dispatch = shadowOf(NfcAdapter.getDefaultAdapter(screen.get())).getIntent();
        // Sending it with fill-in extras adds the tag action and EXTRA_ID, and starts the screen
        // with the merged intent, as the system would.
        dispatch.send(screen.get(), 0, new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id));
        // The started intent is taken from the shadow and passed to newIntent, as Android does for
        // a screen already in front.
        screen.newIntent(shadowOf(screen.get()).getNextStartedActivity());
    }

    private static String status(ActivityController<NfcAttendance> screen) {
        return ((TextView) screen.get().findViewById(R.id.nfcStatus)).getText().toString();
    }

    @Test
    public void cardMarksItsStudentPresent() throws Exception {
        ActivityController<NfcAttendance> screen = open();
        readCard(screen, (byte) 0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC4);
        waitFor(() -> status(screen).equals("Diya Kulkarni marked present"));
        BackendState.Attendance a = BackendServer.state().attendance.get(0);
        assertEquals("nfc", a.type);
        assertEquals("ST102", a.studentId);
        // The rfid is the tag id's bytes written as upper-case hex, two digits each, in order.
        assertEquals("04A1B2C4", a.rfid);
        // The latitude is posted as text, here the fix's 18.5102.
        assertEquals("18.5102", a.latitude);
        RDatabase db = RDatabase.getDatabase(AppController.getContext());
        waitFor(() -> "ST102".equals(db.getRfidDao().getStudentId("04A1B2C4"))
                && db.getStudentAttendanceDao().getStopIdByStudentId("ST102").get(0).getIsPresent() == 1);
        // The screen stays open after a read, ready for the next card.
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void unknownCardMarksNobody() throws Exception {
        ActivityController<NfcAttendance> screen = open();
        readCard(screen, (byte) 0x04, (byte) 0xB2, (byte) 0xC3, (byte) 0xD1); // a student of route 102
        waitFor(() -> status(screen).equals("Unknown card"));
        RDatabase db = RDatabase.getDatabase(AppController.getContext());
        assertEquals(6, db.getStudentAttendanceDao().getStudentAttendance().size());
        assertNull(db.getRfidDao().getStudentId("04B2C3D1"));
        assertEquals(0, BackendServer.state().attendance.size());
    }
}
