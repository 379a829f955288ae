package com.bratador.DriverTraceSchoolBus.Utils;

import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Database.AttendenceDatabase;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.StudentAttendanceDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.RDatabase;

import org.junit.Test;

import static com.bratador.DriverTraceSchoolBus.Services.GeofenceTransitionsIntentServiceTest.deliverGeofenceEvent;
import static org.junit.Assert.assertEquals;

/** Entering a stop's fence marks its students not yet present arrived; leaving it clears the mark. */
public class GeoFenceProcessorTest extends AppTestBase {

    @Test
    public void enterMarksAbsentStudentsOfThatStopAndExitClears() throws Exception {
        startRide("9876543210", "pass123");
        track();
        final StudentAttendanceDao dao = RDatabase.getDatabase(AppController.getContext()).getStudentAttendanceDao();
        new AttendenceDatabase(AppController.getContext()).updateNfcAttendance("ST103");
        waitFor(() -> dao.getStopIdByStudentId("ST103").get(0).getIsPresent() == 1);
        fix(18.5151, 73.8212, 5, 0); // Nal Stop (S2): ST103 (present), ST104
        deliverGeofenceEvent();
        waitFor(() -> dao.getStopIdStopName().size() == 1);
        assertEquals("ST104", dao.getStopIdStopName().get(0).getStudentId());
        fix(18.5074, 73.8077, 5, 0); // back at the route's start, away from every stop
        deliverGeofenceEvent();
        waitFor(() -> dao.getStopIdStopName().isEmpty());
    }
}
