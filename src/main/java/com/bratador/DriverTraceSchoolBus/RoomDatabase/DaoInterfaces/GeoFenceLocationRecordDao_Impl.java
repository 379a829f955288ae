/*
 * Writes GeoFenceLocationRecord rows into geofence_location_record with INSERT OR IGNORE, binding
 * id, coordinates and timestamp inside one transaction per call.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.GeoFenceLocationRecord;

public class GeoFenceLocationRecordDao_Impl implements GeoFenceLocationRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfGeoFenceLocationRecord;

  public GeoFenceLocationRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGeoFenceLocationRecord = new EntityInsertionAdapter<GeoFenceLocationRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, while any other id is inserted as given.
        return "INSERT OR IGNORE INTO `geofence_location_record`(`Id`,`Latitude`,`Longitude`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoFenceLocationRecord value) {
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        // The timestamp is the only field checked for null; latitude and longitude are bound
        // directly as doubles.
        if (value.getTimestamp() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTimestamp());
        }
      }
    };
  }

  @Override
  public long saveGeoFenceLocationRecord(GeoFenceLocationRecord record) {
    // The commit happens only if insertAndReturnId returns; an exception leaves the transaction
    // unmarked, so endTransaction rolls it back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfGeoFenceLocationRecord.insertAndReturnId(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
