/*
 * Declares reads and updates on the student_attendence table. The sync, stop-arrival and presence
 * flags are set either by student id or by exact coordinates, and lists are read back by those
 * flags. Update methods return the number of rows changed.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.StudentAttendance;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Tuples.StudentTuple;

import java.util.List;

@Dao
public interface StudentAttendanceDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long saveStudentAttendance(StudentAttendance studentAttendance);

    @Query("Select * from student_attendence where IsSyncNeed=1")
    List<StudentAttendance> getSyncNeed();

    @Query("Select * from student_attendence where isStopArrived=1")
    List<StudentAttendance> getStopIdStopName();

    @Query("Select * from student_attendence where StudentId=:studentId")
    List<StudentAttendance> getStopIdByStudentId(String studentId);

    /**
     * The return type is a single value, so when several rows share a studentId only one row's
     * AttendanceType is read.
     */
    @Query("Select AttendanceType from student_attendence where studentId=:studentId")
    String getStudentType(String studentId);

    @Query("Update student_attendence set IsSyncNeed=1 where studentId=:studentId")
    int updateSyncNeeded(String studentId);

    @Query("Update student_attendence set AttendanceType=:attendtype where studentId=:studentId")
    int updateStudentType(String attendtype,String studentId);

    @Query("Update student_attendence set isPresentAbsent=1 where studentId=:studentId")
    int updateIsPresent(String studentId);

    @Query("Select count(*) from student_attendence where StudentId=:studentId")
    int getStudentExist(String studentId);

    /**
     * Rows match only when the stored latitude and longitude equal the arguments exactly as
     * doubles; rows with isPresentAbsent set to 1 keep their arrival flag unchanged.
     */
    @Query("Update  student_attendence  set  isStopArrived=1  where latitude = :latitude  and longitude =:longitude and isPresentAbsent!=1")
    int updateStopArrival(double latitude, double longitude);

    @Query("Update  student_attendence  set  isStopArrived=0  where latitude = :latitude  and longitude =:longitude")
    int updateStopArrivalOnGeoFenceExit(double latitude, double longitude);

    /**
     * AND binds tighter than OR, so a row is returned when isPresentAbsent is 0, or when
     * isStopArrived is 1 and isPresentAbsent is not 1; a row with isPresentAbsent 1 is left out
     * even if its stop arrived.
     */
    @Query("select studentId , studentName , isStopArrived ,stopId ,stopName from student_attendence where isPresentAbsent=0 or isStopArrived=1  and isPresentAbsent!=1")
    List<StudentTuple> getStudentAttendance();

    @Query("Delete from student_attendence")
    int deleteStudentAttendance();

}
