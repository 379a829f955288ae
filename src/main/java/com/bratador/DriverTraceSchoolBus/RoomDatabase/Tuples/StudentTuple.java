/*
 * A plain holder that Room fills from a query's result columns, matched to the fields by these
 * column names. It has no table of its own, so any query mapped to it has to return columns named
 * exactly like these.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.Tuples;

import android.arch.persistence.room.ColumnInfo;

/**
 * One student row of the attendance list, read from the columns of the same names.
 */
public class StudentTuple {

    @ColumnInfo(name = "StudentId")
    private String studentId;
    @ColumnInfo(name = "StudentName")
    private String studentName;
    @ColumnInfo(name = "IsStopArrived")
    private byte isStopArrived;
    @ColumnInfo(name = "StopId")
    private String stopId;
    @ColumnInfo(name = "StopName")
    private String stopName;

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

    public byte getIsStopArrived() {
        return isStopArrived;
    }

    public void setIsStopArrived(byte isStopArrived) {
        this.isStopArrived = isStopArrived;
    }

    /**
     * stopId and stopName have setters only, so Room can fill them, but this class offers no
     * getters to read them back.
     */
    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }
}
