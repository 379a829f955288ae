/*
 * Stores route records in the route_information table and reads them back for one route and
 * direction. An insertion adapter writes a record, a reusable statement empties the table, and a
 * parameterised select rebuilds records from cursor rows. Every write runs in its own transaction
 * on the shared database handle and commits only after its statement succeeds. Pooled statements
 * and cursors are released in finally blocks, so they are returned even when the SQL throws.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RouteInformation;

import java.util.ArrayList;
import java.util.List;

public class RouteInformationDao_Impl implements RouteInformationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRouteInformation;

  private final SharedSQLiteStatement __preparedStmtOfClearRouteInformation;

  public RouteInformationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // nullif(?, 0) stores an Id of 0 as NULL, while an Id of 12 binds as 12; OR IGNORE skips a row
    // that breaks a constraint instead of throwing.
    this.__insertionAdapterOfRouteInformation = new EntityInsertionAdapter<RouteInformation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `route_information`(`Id`,`Route_Id`,`UpwardOrDownward`,`Allschedule`,`RouteCoordinates`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RouteInformation value) {
        // Binding positions follow the column list above; each nullable string binds SQL NULL when
        // its getter returns null.
        stmt.bindLong(1, value.getId());
        if (value.getRouteId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRouteId());
        }
        if (value.getUpwardOrDownWard() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUpwardOrDownWard());
        }
        if (value.getAllSchedule() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAllSchedule());
        }
        if (value.getRouteCoordinates() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRouteCoordinates());
        }
      }
    };
    // Takes no arguments; acquire and release around each call share one compiled statement
    // instead of compiling it again.
    this.__preparedStmtOfClearRouteInformation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from route_information";
        return _query;
      }
    };
  }

  @Override
  public long saveRouteInformation(RouteInformation routeInformation) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfRouteInformation.insertAndReturnId(routeInformation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clearRouteInformation() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearRouteInformation.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearRouteInformation.release(_stmt);
    }
  }

  @Override
  public List<RouteInformation> getRouteDetails(String rId, String upOrDown) {
    // A null argument binds NULL, and a comparison with NULL is never true in SQL, so no row
    // matches and an empty list is returned.
    final String _sql = "select * from route_information where Route_Id=? and upwardOrDownWard=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (rId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rId);
    }
    _argIndex = 2;
    if (upOrDown == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, upOrDown);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved once before the loop; getColumnIndexOrThrow throws if a named
      // column is missing instead of returning -1.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("Route_Id");
      final int _cursorIndexOfUpwardOrDownWard = _cursor.getColumnIndexOrThrow("UpwardOrDownward");
      final int _cursorIndexOfAllSchedule = _cursor.getColumnIndexOrThrow("Allschedule");
      final int _cursorIndexOfRouteCoordinates = _cursor.getColumnIndexOrThrow("RouteCoordinates");
      // Each cursor row becomes one new RouteInformation, and NULL text columns arrive as null
      // strings.
      final List<RouteInformation> _result = new ArrayList<RouteInformation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RouteInformation _item;
        _item = new RouteInformation();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpRouteId;
        _tmpRouteId = _cursor.getString(_cursorIndexOfRouteId);
        _item.setRouteId(_tmpRouteId);
        final String _tmpUpwardOrDownWard;
        _tmpUpwardOrDownWard = _cursor.getString(_cursorIndexOfUpwardOrDownWard);
        _item.setUpwardOrDownWard(_tmpUpwardOrDownWard);
        final String _tmpAllSchedule;
        _tmpAllSchedule = _cursor.getString(_cursorIndexOfAllSchedule);
        _item.setAllSchedule(_tmpAllSchedule);
        final String _tmpRouteCoordinates;
        _tmpRouteCoordinates = _cursor.getString(_cursorIndexOfRouteCoordinates);
        _item.setRouteCoordinates(_tmpRouteCoordinates);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
