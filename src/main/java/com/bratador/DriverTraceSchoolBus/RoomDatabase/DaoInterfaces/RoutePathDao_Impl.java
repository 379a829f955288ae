/*
 * Persists GPS route points in the RoutePATH table and reads them back by trip. One insertion
 * adapter writes a point, a reusable statement deletes a trip's points, and two queries either
 * rebuild points or list trip ids in time order. Each write runs in its own transaction on the
 * shared database handle and commits only after its statement succeeds. Pooled statements and
 * cursors are released in finally blocks. The table name differs only in letter case across the
 * SQL, and SQLite treats those spellings as one table.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RoutePath;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Tuples.TripIdTuple;

import java.util.ArrayList;
import java.util.List;

public class RoutePathDao_Impl implements RoutePathDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRoutePath;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRoutePathByTripId;

  public RoutePathDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoutePath = new EntityInsertionAdapter<RoutePath>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an Id of 0 as NULL, and any other Id binds as given; OR IGNORE drops
        // a point that breaks a constraint, and because saveRoutePath returns void the caller is
        // not told.
        return "INSERT OR IGNORE INTO `RoutePATH`(`Id`,`Latitude`,`Longitude`,`time`,`accuracy`,`TripId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoutePath value) {
        // Latitude and longitude always bind as doubles and so are never NULL here; time, accuracy
        // and trip id bind NULL when their getters return null.
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        if (value.getTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTime());
        }
        if (value.getAccuracy() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccuracy());
        }
        if (value.getTripId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTripId());
        }
      }
    };
    this.__preparedStmtOfDeleteRoutePathByTripId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from routepath where tripId=?";
        return _query;
      }
    };
  }

  @Override
  public void saveRoutePath(RoutePath routePath) {
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped, endTransaction rolls the insert
      // back, and the exception reaches the caller.
      __insertionAdapterOfRoutePath.insert(routePath);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteRoutePathByTripId(String tripId) {
    // The shared compiled delete is released after endTransaction in the finally block, so a
    // failed delete still returns it for reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRoutePathByTripId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (tripId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, tripId);
      }
      // Returns the number of points removed; a null tripId binds NULL, tripId = NULL matches
      // nothing, and the result is 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRoutePathByTripId.release(_stmt);
    }
  }

  @Override
  public List<TripIdTuple> getPendingTripForPathSummary() {
    // Time is bound as a string on insert, so non-numeric values compare as text: "09:30" sorts
    // before "10:05", but "9:30" sorts after it.
    final String _sql = "Select tripId from RoutePATH Order by time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("TripId");
      // Only the trip id column is read, and one tuple is added per point row, so trips with
      // several points repeat.
      final List<TripIdTuple> _result = new ArrayList<TripIdTuple>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TripIdTuple _item;
        _item = new TripIdTuple();
        _item.tripId = _cursor.getString(_cursorIndexOfTripId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RoutePath> getRoutePathByTripId(String tripId) {
    final String _sql = "select * from routepath where tripId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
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
      final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("TripId");
      // Each row becomes a new RoutePath filled field by field; NULL text columns arrive as null
      // strings.
      final List<RoutePath> _result = new ArrayList<RoutePath>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RoutePath _item;
        _item = new RoutePath();
        final int _tmpId;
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
        final String _tmpAccuracy;
        _tmpAccuracy = _cursor.getString(_cursorIndexOfAccuracy);
        _item.setAccuracy(_tmpAccuracy);
        final String _tmpTripId;
        _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        _item.setTripId(_tmpTripId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, so the query object goes back to
      // the pool only after its results are read.
      _cursor.close();
      _statement.release();
    }
  }
}
