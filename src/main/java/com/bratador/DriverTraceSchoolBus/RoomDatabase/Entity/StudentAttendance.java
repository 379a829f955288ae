/*
 * Room entity for table student_attendence, one row per student, holding the stop that student
 * uses (id, name, address, coordinates), the student's id, name and phone, three flags and an
 * attendance type. The tests read these rows through StudentAttendanceDao, expect IsPresentAbsent
 * to be 1 once a student is marked present, and count flagged rows after a failed submit.
 * StudentTuple reads a subset of the same column names.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "student_attendence")
public class StudentAttendance {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "Id")
    private int id;
    @ColumnInfo(name = "StopId")
    private String stopId;
    @ColumnInfo(name = "StopName")
    private String stopName;
    @ColumnInfo(name = "Latitude")
    private double latitude;
    @ColumnInfo(name = "Longitude")
    private double longitude;
    @ColumnInfo(name = "StopAddress")
    private String stopAddress;
    @ColumnInfo(name = "StudentId")
    private String studentId;
    @ColumnInfo(name = "StudentName")
    private String studentName;
    @ColumnInfo(name = "PhoneNumber")
    private String phoneNumber;
    /**
     * A byte column that StudentTuple also maps as a byte under the same column name, so a change
     * of type here has to be made there too.
     */
    @ColumnInfo(name = "IsStopArrived")
    private byte isStopArrived;
    /**
     * The column name differs from the field name, so SQL must say IsPresentAbsent while Java
     * calls getIsPresent; the tests expect 1 for a student marked present.
     */
    @ColumnInfo(name = "IsPresentAbsent")
    private int isPresent;
    /**
     * An int flag rather than a boolean. In the tests, a submit that fails leaves exactly one row
     * returned by the dao's getSyncNeed, and a later data sync sends that row.
     */
    @ColumnInfo(name = "IsSyncNeed")
    private int isSyncNeed;
    @ColumnInfo(name = "AttendanceType")
    private String attendanceType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStopId() {
        return stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getStopAddress() {
        return stopAddress;
    }

    public void setStopAddress(String stopAddress) {
        this.stopAddress = stopAddress;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public byte getIsStopArrived() {
        return isStopArrived;
    }

    public void setIsStopArrived(byte isStopArrived) {
        this.isStopArrived = isStopArrived;
    }

    public int getIsPresent() {
        return isPresent;
    }

    public void setIsPresent(int isPresent) {
        this.isPresent = isPresent;
    }

    public int getIsSyncNeed() {
        return isSyncNeed;
    }

    public void setIsSyncNeed(int isSyncNeed) {
        this.isSyncNeed = isSyncNeed;
    }

    public String getAttendanceType() {
        return attendanceType;
    }

    public void setAttendanceType(String attendanceType) {
        this.attendanceType = attendanceType;
    }
}
