/*
 * Reads and writes the offline location table for OfflineDataDao. It offers an insert that ignores
 * conflicts, a per-trip delete of points older than a sync start time, a lookup of the oldest
 * stored trip id and a read of all points for one trip. Writes run in transactions committed only
 * after the statement completes; reads copy cursor rows into new objects and close the cursor in
 * finally. The insert adapter and the delete statement are created once in the constructor and
 * reused. SQLite table names ignore case, so OffLineData in the insert and offlinedata in the
 * queries name the same table.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.OfflineData;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Tuples.TripIdTuple;

import java.util.ArrayList;
import java.util.List;

public class OfflineDataDao_Impl implements OfflineDataDao {
  private final RoomDatabase __db;

  /**
   * Binds seven values in the column order of its INSERT text.
   */
  private final EntityInsertionAdapter __insertionAdapterOfOfflineData;

  /**
   * Pooled delete statement that deleteTripLocationUpdate acquires and releases.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTripLocationUpdate;

  public OfflineDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineData = new EntityInsertionAdapter<OfflineData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) inserts NULL for an id of 0 and the id itself otherwise; OR IGNORE drops a
        // row that clashes with an existing one instead of failing.
        return "INSERT OR IGNORE INTO `OffLineData`(`Id`,`Latitude`,`Longitude`,`time`,`difference`,`TripId`,`RouteId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        // Each text field binds SQL NULL when absent, so placeholders 4 to 7 always receive a
        // value.
        if (value.getTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTime());
        }
        if (value.getDifference() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDifference());
        }
        if (value.getTripId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTripId());
        }
        if (value.getRouteId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRouteId());
        }
      }
    };
    this.__preparedStmtOfDeleteTripLocationUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // strftime('%s', ...) turns both times into whole epoch seconds before comparing, so two
        // times within the same second count as equal and that row is kept. A time that SQLite
        // cannot parse gives NULL, the comparison is not true, and that row is kept as well.
        final String _query = "Delete From offlinedata where tripId=? and strftime('%s',time)<strftime('%s',?)";
        return _query;
      }
    };
  }

  @Override
  public long saveOfflineData(OfflineData offlineData) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfOfflineData.insertAndReturnId(offlineData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteTripLocationUpdate(String tripID, String syncStartTime) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTripLocationUpdate.acquire();
    __db.beginTransaction();
    try {
      // Placeholder 1 is the trip id and placeholder 2 the sync start time, the order they appear
      // in the SQL. A null trip id matches no row, since tripId = NULL is never true.
      int _argIndex = 1;
      if (tripID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, tripID);
      }
      _argIndex = 2;
      if (syncStartTime == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, syncStartTime);
      }
      // Returns the number of rows deleted, 0 when nothing matched.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after the transaction ends so the next delete can reuse the statement.
      __preparedStmtOfDeleteTripLocationUpdate.release(_stmt);
    }
  }

  @Override
  public List<TripIdTuple> getPendingLocationUpdate() {
    // ORDER BY time sorts the stored time values, and LIMIT 1 keeps the first, so the list holds
    // one trip id when the table has rows and is empty otherwise.
    final String _sql = "select tripId from offlinedata ORDER BY time ASC Limit 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("TripId");
      final List<TripIdTuple> _result = new ArrayList<TripIdTuple>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TripIdTuple _item;
        _item = new TripIdTuple();
        final String _tmpTripId;
        _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        _item.tripId = _tmpTripId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OfflineData> getOfflineDataByTripId(String tripId) {
    final String _sql = "select * from offlinedata where tripId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null trip id binds NULL and yields an empty list.
    if (tripId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tripId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("Latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("Longitude");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfDifference = _cursor.getColumnIndexOrThrow("difference");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("TripId");
      final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("RouteId");
      // Rows are added in the order the query returns them; the SQL has no ORDER BY, so this list
      // is not sorted by time.
      final List<OfflineData> _result = new ArrayList<OfflineData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OfflineData _item;
        _item = new OfflineData();
        final int _tmpId;
        // Each column is read by its looked-up index and copied through a setter into a fresh
        // OfflineData.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final String _tmpDifference;
        _tmpDifference = _cursor.getString(_cursorIndexOfDifference);
        _item.setDifference(_tmpDifference);
        final String _tmpTripId;
        _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        _item.setTripId(_tmpTripId);
        final String _tmpRouteId;
        _tmpRouteId = _cursor.getString(_cursorIndexOfRouteId);
        _item.setRouteId(_tmpRouteId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Cursor and query are freed here even if a column lookup throws.
      _statement.release();
    }
  }
}
