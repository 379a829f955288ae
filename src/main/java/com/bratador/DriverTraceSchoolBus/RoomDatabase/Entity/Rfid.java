/*
 * Room entity pairing a card id string with a student id.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "rfid_data")
public class Rfid {

    /**
     * Room fills in the id on insert when it is 0.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "Id")
    private int id;
    /**
     * There is no unique index on RFID, so the table can hold the same card twice; NfcAttendance
     * looks the card up before inserting.
     */
    @ColumnInfo(name = "RFID")
    private String rfid;
    @ColumnInfo(name = "StudentId")
    private String studentId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRfid() {
        return rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
