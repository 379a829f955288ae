/*
 * Implements CustomSharedPreferenceDao with SQLite statements on the given RoomDatabase. Each
 * write runs in a transaction that is marked successful only after its statement finishes, so an
 * exception rolls it back. Reads bind the key, walk a cursor and copy each row into a new
 * CustomSharedPreference. The insertion adapter and the update statement are built once in the
 * constructor and reused on each call.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.CustomSharedPreference;

import java.util.ArrayList;
import java.util.List;

public class CustomSharedPreferenceDao_Impl implements CustomSharedPreferenceDao {
  private final RoomDatabase __db;

  /**
   * Binds KeyName then Value, in the column order of its INSERT OR REPLACE text.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCustomSharedPreference;

  /**
   * Pooled statement that update acquires before use and releases afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  public CustomSharedPreferenceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCustomSharedPreference = new EntityInsertionAdapter<CustomSharedPreference>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `custom_sharedPreference`(`KeyName`,`Value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomSharedPreference value) {
        // A null key or value is bound as SQL NULL, so both placeholders always receive a value.
        if (value.getKeyName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKeyName());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update custom_sharedPreference set value=? where KeyName=?";
        return _query;
      }
    };
  }

  @Override
  public long savePreference(CustomSharedPreference customSharedPreference) {
    // endTransaction in the finally block commits only when setTransactionSuccessful was reached;
    // if insertAndReturnId throws, the insert is rolled back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCustomSharedPreference.insertAndReturnId(customSharedPreference);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(String keyName, String value) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    __db.beginTransaction();
    try {
      // Binds value to placeholder 1 and keyName to placeholder 2, the order they appear in the
      // SQL and the reverse of the parameter order.
      int _argIndex = 1;
      if (value == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, value);
      }
      _argIndex = 2;
      if (keyName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, keyName);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even when binding or execution threw, so the next
      // update can reuse the statement.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public List<CustomSharedPreference> getKeyValue(String key) {
    final String _sql = "Select * from custom_sharedPreference where keyName=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, and keyName = NULL is never true in SQL, so the result is then empty.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfKeyName = _cursor.getColumnIndexOrThrow("KeyName");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("Value");
      // Sized to the cursor's row count; one entity is added per row, in cursor order.
      final List<CustomSharedPreference> _result = new ArrayList<CustomSharedPreference>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CustomSharedPreference _item;
        _item = new CustomSharedPreference();
        final String _tmpKeyName;
        _tmpKeyName = _cursor.getString(_cursorIndexOfKeyName);
        _item.setKeyName(_tmpKeyName);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query here frees both even when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
