/*
 * Declares a single insert for geofence location records that skips a row conflicting with an
 * existing one and returns the id from the insert.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.GeoFenceLocationRecord;

/**
 * DAO involves GeofenceRecords Save operation
 */
@Dao
public interface GeoFenceLocationRecordDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long saveGeoFenceLocationRecord(GeoFenceLocationRecord record);

}
