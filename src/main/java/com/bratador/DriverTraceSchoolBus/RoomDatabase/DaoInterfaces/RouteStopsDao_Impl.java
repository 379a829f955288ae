/*
 * Saves stop points to the RouteSTOPS table and reads or deletes them by trip id. An insertion
 * adapter writes one stop and returns its row id, and a reusable statement deletes a trip's stops.
 * A parameterised select rebuilds stop objects from cursor rows. Writes commit only when their
 * statement succeeds, and pooled statements and cursors are released in finally blocks.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RouteStops;

import java.util.ArrayList;
import java.util.List;

public class RouteStopsDao_Impl implements RouteStopsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRouteStops;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRouteStopsByTripId;

  public RouteStopsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRouteStops = new EntityInsertionAdapter<RouteStops>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) makes an Id of 0 insert as NULL, while an Id of 5 binds as 5; OR IGNORE
        // skips a conflicting row without throwing.
        return "INSERT OR IGNORE INTO `RouteSTOPS`(`Id`,`Latitude`,`Longitude`,`time`,`TripId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RouteStops value) {
        // Coordinates always bind as doubles; time and trip id bind NULL when their getters return
        // null.
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        if (value.getTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTime());
        }
        if (value.getTripId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTripId());
        }
      }
    };
    this.__preparedStmtOfDeleteRouteStopsByTripId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from RouteSTOPS where tripId=?";
        return _query;
      }
    };
  }

  @Override
  public long saveRouteStops(RouteStops routeStops) {
    __db.beginTransaction();
    try {
      // Yields the new row id, or -1 when the row was ignored; an exception skips
      // setTransactionSuccessful, and the insert is rolled back.
      long _result = __insertionAdapterOfRouteStops.insertAndReturnId(routeStops);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int DeleteRouteStopsByTripId(String tripId) {
    // The compiled delete is shared across calls and released after the transaction ends, even
    // when executeUpdateDelete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRouteStopsByTripId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (tripId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, tripId);
      }
      // Returns the count of deleted stops; a null tripId matches no row, so the result is 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRouteStopsByTripId.release(_stmt);
    }
  }

  @Override
  public List<RouteStops> getTripStopsByTripId(String tripId) {
    final String _sql = "select * from routestops where tripId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes tripId = NULL never true, so a null tripId yields an empty list instead
    // of all stops.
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
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("TripId");
      // Each row becomes a new RouteStops object, and getColumnIndexOrThrow fails before the loop
      // if any expected column is missing.
      final List<RouteStops> _result = new ArrayList<RouteStops>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RouteStops _item;
        _item = new RouteStops();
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
        final String _tmpTripId;
        _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        _item.setTripId(_tmpTripId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
