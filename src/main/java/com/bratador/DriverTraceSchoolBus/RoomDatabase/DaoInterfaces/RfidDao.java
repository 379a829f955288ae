/*
 * Declares how an RFID tag is stored with its student id and how a tag is looked up to find that
 * student id.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.Rfid;

/**
 * DAO which handles RFID datas
 */
@Dao
public interface RfidDao {

    /**
     * A row that conflicts with an existing one is dropped without error.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void saveRfidData(Rfid rfid);

    /**
     * Returns null when no row has this RFID.
     */
    @Query("select StudentId from rfid_data  where RFID=:rfid")
    String getStudentId(String rfid);

}
