/*
 * Implements RfidDao on rfid_data: saveRfidData inserts a row with INSERT OR IGNORE inside a
 * transaction, and getStudentId reads the StudentId column for one RFID value.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.Rfid;

public class RfidDao_Impl implements RfidDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRfid;

  public RfidDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRfid = new EntityInsertionAdapter<Rfid>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL; RFID and StudentId bind NULL when absent.
        return "INSERT OR IGNORE INTO `rfid_data`(`Id`,`RFID`,`StudentId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rfid value) {
        stmt.bindLong(1, value.getId());
        if (value.getRfid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRfid());
        }
        if (value.getStudentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStudentId());
        }
      }
    };
  }

  @Override
  public void saveRfidData(Rfid rfid) {
    __db.beginTransaction();
    try {
      // Uses insert rather than insertAndReturnId because saveRfidData returns nothing.
      __insertionAdapterOfRfid.insert(rfid);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getStudentId(String rfid) {
    final String _sql = "select StudentId from rfid_data  where RFID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (rfid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rfid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Only the first row is read. With several rows for one tag, which one is returned depends
      // on SQLite's row order. With no match, or a null tag since RFID = NULL never matches, the
      // result is null.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and query are freed whether or not a row was found.
      _cursor.close();
      _statement.release();
    }
  }
}
