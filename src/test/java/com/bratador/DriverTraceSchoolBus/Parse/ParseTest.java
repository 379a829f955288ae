/*
 * Feeds JSON attendance replies to Parse.isSaveAttendenceData and checks the student_attendence
 * rows the Room DAO then returns. Each reply is written with single quotes so it reads easily
 * inside Java strings, and parse turns them into double quotes before the parser sees them. The
 * second test makes three calls whose order matters: each later call starts from the rows the
 * earlier one left behind.
 */
package com.bratador.DriverTraceSchoolBus.Parse;

import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.StudentAttendanceDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.StudentAttendance;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.RDatabase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The attendance reply of a started trip becomes the student_attendence rows. */
public class ParseTest extends AppTestBase {
    private static final String STOP1 = "{'StopId':'S1','StopName':'Karve Putla','Latitude':'18.5102','Longitude':'73.8143',"
            + "'StopAddress':'Karve Road','Students':[{'StudentId':'ST101','StudentName':'Aarav'},{'StudentId':'ST102','StudentName':'Diya'}]}";
    private static final String STOP2 = "{'StopId':'S2','StopName':'Nal Stop','Latitude':'18.5151','Longitude':'73.8212',"
            + "'StopAddress':'Erandwane','Students':[{'StudentId':'ST103','StudentName':'Ishaan'}]}";

    @Test
    public void successStoresEveryStudentAbsentAtHisStop() {
        assertTrue(parse("{'Success':true,'res_Obj':[" + STOP1 + "," + STOP2 + "]}"));
        // Two students at S1 plus one at S2 give the three rows.
        assertEquals(3, dao().getStudentAttendance().size());
        StudentAttendance st103 = dao().getStopIdByStudentId("ST103").get(0);
        // The fields are joined with spaces so that one assertion shows which column differs; the
        // trailing 0 is the isPresent flag.
        assertEquals("S2 Nal Stop Erandwane 18.5151 73.8212 Ishaan 0", st103.getStopId() + " " + st103.getStopName() + " "
                + st103.getStopAddress() + " " + st103.getLatitude() + " " + st103.getLongitude() + " "
                + st103.getStudentName() + " " + st103.getIsPresent());
        assertNull(st103.getPhoneNumber()); // the reply gives no phone number
    }

    @Test
    public void missingKeysLeaveNoNewList() {
        assertTrue(parse("{'Success':true,'res_Obj':[" + STOP1 + "]}"));
        // Without "Success" the old list is cleared and nothing is stored.
        assertTrue(parse("{'res_Obj':[" + STOP1 + "]}"));
        assertEquals(0, dao().getStudentAttendance().size());
        // A stop without "Students" fails the reply; the stops read before it stay stored.
        assertFalse(parse("{'Success':true,'res_Obj':[" + STOP2 + "," + STOP1.replace("'Students'", "'Pupils'") + "]}"));
        assertEquals(1, dao().getStudentAttendance().size());
        assertEquals(1, dao().getStudentExist("ST103"));
    }

    private static boolean parse(String reply) {
        // Every single quote becomes a double quote, so test replies must not put apostrophes
        // inside values; a new Parse is built on the app context for each call.
        return new Parse(AppController.getContext()).isSaveAttendenceData(reply.replace('\'', '"'));
    }

    private static StudentAttendanceDao dao() {
        // Reads the same Room database that Parse writes, fetching it again on each call.
        return RDatabase.getDatabase(AppController.getContext()).getStudentAttendanceDao();
    }
}
