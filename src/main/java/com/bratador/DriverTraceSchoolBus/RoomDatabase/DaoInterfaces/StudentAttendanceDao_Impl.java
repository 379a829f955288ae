/*
 * Stores and queries rows in the student_attendence table, each holding a stop (id, name, address,
 * coordinates), a student (id, name, phone) and numeric flags for stop arrival, presence and sync,
 * plus an attendance type. The constructor builds one insert adapter and one reusable statement
 * per update or delete, all tied to the shared RoomDatabase. Each write acquires its statement,
 * binds arguments, runs it inside a transaction and releases it in a finally block. Each read
 * acquires a RoomSQLiteQuery, opens a cursor, copies columns by name into StudentAttendance or
 * StudentTuple objects, then closes the cursor and releases the query.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.StudentAttendance;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Tuples.StudentTuple;

import java.util.ArrayList;
import java.util.List;

/**
 * The insert adapter field is declared with a raw type, so calls on it would otherwise raise
 * unchecked warnings.
 */
@SuppressWarnings("unchecked")
public class StudentAttendanceDao_Impl implements StudentAttendanceDao {
  /**
   * Every statement, query and transaction in this class runs against this one database object.
   */
  private final RoomDatabase __db;

  /**
   * Builds the INSERT text once and binds a StudentAttendance to it for each save.
   */
  private final EntityInsertionAdapter __insertionAdapterOfStudentAttendance;

  /**
   * Each SharedSQLiteStatement keeps one compiled statement for reuse; every acquire in the
   * methods below is paired with a release in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateIsPresent;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStopArrival;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStudentAttendance;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStopArrivalOnGeoFenceExit;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncNeeded;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStudentType;

  public StudentAttendanceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The generic type here fixes what bind receives, even though the field that holds the adapter
    // is raw.
    this.__insertionAdapterOfStudentAttendance = new EntityInsertionAdapter<StudentAttendance>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a row that breaks a table constraint get skipped instead of raising an
        // error. nullif(?, 0) sends an Id of 0 as NULL, so an unset Id leaves the key for the
        // table to assign, while a nonzero Id such as 7 is written as given.
        return "INSERT OR IGNORE INTO `student_attendence`(`Id`,`StopId`,`StopName`,`Latitude`,`Longitude`,`StopAddress`,`StudentId`,`StudentName`,`PhoneNumber`,`IsStopArrived`,`IsPresentAbsent`,`IsSyncNeed`,`AttendanceType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudentAttendance value) {
        // Placeholder numbers 1 to 13 follow the column list in createQuery, so adding or
        // reordering a column means renumbering every bind call below it.
        stmt.bindLong(1, value.getId());
        // Nullable strings are bound with bindNull instead of being passed to bindString, so a
        // missing value is stored as NULL.
        if (value.getStopId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStopId());
        }
        if (value.getStopName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStopName());
        }
        // Coordinates are primitive doubles and can't be null, so they are bound directly. Later
        // updates match on these exact stored values.
        stmt.bindDouble(4, value.getLatitude());
        stmt.bindDouble(5, value.getLongitude());
        if (value.getStopAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStopAddress());
        }
        if (value.getStudentId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStudentId());
        }
        if (value.getStudentName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStudentName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhoneNumber());
        }
        // The three flags are bound as longs. getIsPresent feeds the IsPresentAbsent column at
        // position 11.
        stmt.bindLong(10, value.getIsStopArrived());
        stmt.bindLong(11, value.getIsPresent());
        stmt.bindLong(12, value.getIsSyncNeed());
        if (value.getAttendanceType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAttendanceType());
        }
      }
    };
    this.__preparedStmtOfUpdateIsPresent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Marks presence on every row whose studentId matches, not just one, if a student has
        // several rows.
        final String _query = "Update student_attendence set isPresentAbsent=1 where studentId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStopArrival = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the arrival flag on rows whose coordinates equal the arguments exactly, skipping
        // rows already marked present. Because the match is exact double equality, 12.9716 matches
        // a stored 12.9716 but not 12.97160001.
        final String _query = "Update  student_attendence  set  isStopArrived=1  where latitude = ?  and longitude =? and isPresentAbsent!=1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteStudentAttendance = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this empties the whole table.
        final String _query = "Delete from student_attendence";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStopArrivalOnGeoFenceExit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the arrival flag for the coordinate pair. Unlike the arrival update, it has no
        // presence filter, so present rows are reset too.
        final String _query = "Update  student_attendence  set  isStopArrived=0  where latitude = ?  and longitude =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSyncNeeded = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Flags every row of the student for sync. getSyncNeed later reads these rows back.
        final String _query = "Update student_attendence set IsSyncNeed=1 where studentId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStudentType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The type is the first placeholder and the student id the second. updateStudentType binds
        // them in that order.
        final String _query = "Update student_attendence set AttendanceType=? where studentId=?";
        return _query;
      }
    };
  }

  @Override
  public long saveStudentAttendance(StudentAttendance stopsData) {
    // If the insert throws, setTransactionSuccessful is never reached, and endTransaction in the
    // finally block rolls the transaction back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfStudentAttendance.insertAndReturnId(stopsData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateIsPresent(String studentId) {
    // The statement is acquired before the transaction starts and released after it ends, so the
    // pooled statement is returned even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsPresent.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id binds NULL, and in SQL studentId=NULL is never true, so the update then changes
      // 0 rows.
      if (studentId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, studentId);
      }
      // executeUpdateDelete returns the number of changed rows. The method passes that count
      // straight to its caller.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIsPresent.release(_stmt);
    }
  }

  @Override
  public int updateStopArrival(double latitude, double longitude) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStopArrival.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Latitude takes placeholder 1 and longitude placeholder 2, matching their order in the
      // query text. Swapping them would match different rows or none.
      _stmt.bindDouble(_argIndex, latitude);
      _argIndex = 2;
      _stmt.bindDouble(_argIndex, longitude);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStopArrival.release(_stmt);
    }
  }

  @Override
  public int deleteStudentAttendance() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStudentAttendance.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStudentAttendance.release(_stmt);
    }
  }

  @Override
  public int updateStopArrivalOnGeoFenceExit(double latitude, double longitude) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStopArrivalOnGeoFenceExit.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindDouble(_argIndex, latitude);
      _argIndex = 2;
      _stmt.bindDouble(_argIndex, longitude);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStopArrivalOnGeoFenceExit.release(_stmt);
    }
  }

  @Override
  public int updateSyncNeeded(String studentId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncNeeded.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (studentId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, studentId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSyncNeeded.release(_stmt);
    }
  }

  @Override
  public int updateStudentType(String attendanceType, String studentId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStudentType.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null type is stored as NULL, which getStudentType later returns as null.
      if (attendanceType == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, attendanceType);
      }
      _argIndex = 2;
      // A null student id matches nothing, so the type is written to no rows.
      if (studentId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, studentId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStudentType.release(_stmt);
    }
  }

  @Override
  public List<StudentTuple> getStudentAttendance() {
    // AND binds tighter than OR, so the filter reads isPresentAbsent=0 OR (isStopArrived=1 AND
    // isPresentAbsent!=1). With presence 0 a row is always returned. With presence 2 it is
    // returned only if it has arrived. With presence 1 it is never returned.
    final String _sql = "select studentId , studentName , isStopArrived ,stopId ,stopName from student_attendence where isPresentAbsent=0 or isStopArrived=1  and isPresentAbsent!=1";
    // The second argument is the placeholder count, 0 here since the query takes no arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if a name is missing from the result, so each name looked up
      // here must stay in the select list.
      final int _cursorIndexOfStudentId = _cursor.getColumnIndexOrThrow("StudentId");
      final int _cursorIndexOfStudentName = _cursor.getColumnIndexOrThrow("StudentName");
      final int _cursorIndexOfIsStopArrived = _cursor.getColumnIndexOrThrow("IsStopArrived");
      final int _cursorIndexOfStopId = _cursor.getColumnIndexOrThrow("StopId");
      final int _cursorIndexOfStopName = _cursor.getColumnIndexOrThrow("StopName");
      // The list is presized to the cursor's row count. An empty result yields an empty list,
      // never null.
      final List<StudentTuple> _result = new ArrayList<StudentTuple>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StudentTuple _item;
        _item = new StudentTuple();
        final String _tmpStudentId;
        _tmpStudentId = _cursor.getString(_cursorIndexOfStudentId);
        _item.setStudentId(_tmpStudentId);
        final String _tmpStudentName;
        _tmpStudentName = _cursor.getString(_cursorIndexOfStudentName);
        _item.setStudentName(_tmpStudentName);
        final byte _tmpIsStopArrived;
        // The flag is read as a short and narrowed to a byte. Values outside -128..127 wrap, so a
        // stored 300 would come back as 44.
        _tmpIsStopArrived = (byte) _cursor.getShort(_cursorIndexOfIsStopArrived);
        _item.setIsStopArrived(_tmpIsStopArrived);
        final String _tmpStopId;
        _tmpStopId = _cursor.getString(_cursorIndexOfStopId);
        _item.setStopId(_tmpStopId);
        final String _tmpStopName;
        _tmpStopName = _cursor.getString(_cursorIndexOfStopName);
        _item.setStopName(_tmpStopName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to RoomSQLiteQuery's pool. This
      // happens in the finally block, so it also runs when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StudentAttendance> getStopIdStopName() {
    final String _sql = "Select * from student_attendence where isStopArrived=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are looked up by name, so the order of the setters below does not depend on the
      // table's column order.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfStopId = _cursor.getColumnIndexOrThrow("StopId");
      final int _cursorIndexOfStopName = _cursor.getColumnIndexOrThrow("StopName");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("Latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("Longitude");
      final int _cursorIndexOfStopAddress = _cursor.getColumnIndexOrThrow("StopAddress");
      final int _cursorIndexOfStudentId = _cursor.getColumnIndexOrThrow("StudentId");
      final int _cursorIndexOfStudentName = _cursor.getColumnIndexOrThrow("StudentName");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("PhoneNumber");
      final int _cursorIndexOfIsStopArrived = _cursor.getColumnIndexOrThrow("IsStopArrived");
      // The IsPresentAbsent column is copied into the object's isPresent field, mirroring how the
      // insert binds getIsPresent into that column.
      final int _cursorIndexOfIsPresent = _cursor.getColumnIndexOrThrow("IsPresentAbsent");
      final int _cursorIndexOfIsSyncNeed = _cursor.getColumnIndexOrThrow("IsSyncNeed");
      final int _cursorIndexOfAttendanceType = _cursor.getColumnIndexOrThrow("AttendanceType");
      final List<StudentAttendance> _result = new ArrayList<StudentAttendance>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StudentAttendance _item;
        _item = new StudentAttendance();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpStopId;
        _tmpStopId = _cursor.getString(_cursorIndexOfStopId);
        _item.setStopId(_tmpStopId);
        final String _tmpStopName;
        _tmpStopName = _cursor.getString(_cursorIndexOfStopName);
        _item.setStopName(_tmpStopName);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpStopAddress;
        _tmpStopAddress = _cursor.getString(_cursorIndexOfStopAddress);
        _item.setStopAddress(_tmpStopAddress);
        final String _tmpStudentId;
        _tmpStudentId = _cursor.getString(_cursorIndexOfStudentId);
        _item.setStudentId(_tmpStudentId);
        final String _tmpStudentName;
        _tmpStudentName = _cursor.getString(_cursorIndexOfStudentName);
        _item.setStudentName(_tmpStudentName);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item.setPhoneNumber(_tmpPhoneNumber);
        final byte _tmpIsStopArrived;
        _tmpIsStopArrived = (byte) _cursor.getShort(_cursorIndexOfIsStopArrived);
        _item.setIsStopArrived(_tmpIsStopArrived);
        final int _tmpIsPresent;
        _tmpIsPresent = _cursor.getInt(_cursorIndexOfIsPresent);
        _item.setIsPresent(_tmpIsPresent);
        final int _tmpIsSyncNeed;
        _tmpIsSyncNeed = _cursor.getInt(_cursorIndexOfIsSyncNeed);
        _item.setIsSyncNeed(_tmpIsSyncNeed);
        final String _tmpAttendanceType;
        _tmpAttendanceType = _cursor.getString(_cursorIndexOfAttendanceType);
        _item.setAttendanceType(_tmpAttendanceType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StudentAttendance> getStopIdByStudentId(String studentId) {
    final String _sql = "Select * from student_attendence where StudentId=?";
    // The count 1 reserves one argument slot, which is filled at index 1 just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (studentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, studentId);
    }
    // The argument must be bound before querying, because the query reads its bound values when it
    // runs.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfStopId = _cursor.getColumnIndexOrThrow("StopId");
      final int _cursorIndexOfStopName = _cursor.getColumnIndexOrThrow("StopName");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("Latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("Longitude");
      final int _cursorIndexOfStopAddress = _cursor.getColumnIndexOrThrow("StopAddress");
      final int _cursorIndexOfStudentId = _cursor.getColumnIndexOrThrow("StudentId");
      final int _cursorIndexOfStudentName = _cursor.getColumnIndexOrThrow("StudentName");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("PhoneNumber");
      final int _cursorIndexOfIsStopArrived = _cursor.getColumnIndexOrThrow("IsStopArrived");
      final int _cursorIndexOfIsPresent = _cursor.getColumnIndexOrThrow("IsPresentAbsent");
      final int _cursorIndexOfIsSyncNeed = _cursor.getColumnIndexOrThrow("IsSyncNeed");
      final int _cursorIndexOfAttendanceType = _cursor.getColumnIndexOrThrow("AttendanceType");
      final List<StudentAttendance> _result = new ArrayList<StudentAttendance>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StudentAttendance _item;
        _item = new StudentAttendance();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpStopId;
        _tmpStopId = _cursor.getString(_cursorIndexOfStopId);
        _item.setStopId(_tmpStopId);
        final String _tmpStopName;
        _tmpStopName = _cursor.getString(_cursorIndexOfStopName);
        _item.setStopName(_tmpStopName);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpStopAddress;
        _tmpStopAddress = _cursor.getString(_cursorIndexOfStopAddress);
        _item.setStopAddress(_tmpStopAddress);
        final String _tmpStudentId;
        _tmpStudentId = _cursor.getString(_cursorIndexOfStudentId);
        _item.setStudentId(_tmpStudentId);
        final String _tmpStudentName;
        _tmpStudentName = _cursor.getString(_cursorIndexOfStudentName);
        _item.setStudentName(_tmpStudentName);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item.setPhoneNumber(_tmpPhoneNumber);
        final byte _tmpIsStopArrived;
        _tmpIsStopArrived = (byte) _cursor.getShort(_cursorIndexOfIsStopArrived);
        _item.setIsStopArrived(_tmpIsStopArrived);
        final int _tmpIsPresent;
        _tmpIsPresent = _cursor.getInt(_cursorIndexOfIsPresent);
        _item.setIsPresent(_tmpIsPresent);
        final int _tmpIsSyncNeed;
        _tmpIsSyncNeed = _cursor.getInt(_cursorIndexOfIsSyncNeed);
        _item.setIsSyncNeed(_tmpIsSyncNeed);
        final String _tmpAttendanceType;
        _tmpAttendanceType = _cursor.getString(_cursorIndexOfAttendanceType);
        _item.setAttendanceType(_tmpAttendanceType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getStudentExist(String studentId) {
    final String _sql = "Select count(*) from student_attendence where StudentId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (studentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, studentId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // A count query yields one row, but if the cursor were empty the method falls back to 0
      // instead of reading past the end.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StudentAttendance> getSyncNeed() {
    final String _sql = "Select * from student_attendence where IsSyncNeed=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfStopId = _cursor.getColumnIndexOrThrow("StopId");
      final int _cursorIndexOfStopName = _cursor.getColumnIndexOrThrow("StopName");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("Latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("Longitude");
      final int _cursorIndexOfStopAddress = _cursor.getColumnIndexOrThrow("StopAddress");
      final int _cursorIndexOfStudentId = _cursor.getColumnIndexOrThrow("StudentId");
      final int _cursorIndexOfStudentName = _cursor.getColumnIndexOrThrow("StudentName");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("PhoneNumber");
      final int _cursorIndexOfIsStopArrived = _cursor.getColumnIndexOrThrow("IsStopArrived");
      final int _cursorIndexOfIsPresent = _cursor.getColumnIndexOrThrow("IsPresentAbsent");
      final int _cursorIndexOfIsSyncNeed = _cursor.getColumnIndexOrThrow("IsSyncNeed");
      final int _cursorIndexOfAttendanceType = _cursor.getColumnIndexOrThrow("AttendanceType");
      // Mapping is identical to the other full-row reads, so a column added to the table must be
      // handled in each of them.
      final List<StudentAttendance> _result = new ArrayList<StudentAttendance>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StudentAttendance _item;
        _item = new StudentAttendance();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpStopId;
        _tmpStopId = _cursor.getString(_cursorIndexOfStopId);
        _item.setStopId(_tmpStopId);
        final String _tmpStopName;
        _tmpStopName = _cursor.getString(_cursorIndexOfStopName);
        _item.setStopName(_tmpStopName);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpStopAddress;
        _tmpStopAddress = _cursor.getString(_cursorIndexOfStopAddress);
        _item.setStopAddress(_tmpStopAddress);
        final String _tmpStudentId;
        _tmpStudentId = _cursor.getString(_cursorIndexOfStudentId);
        _item.setStudentId(_tmpStudentId);
        final String _tmpStudentName;
        _tmpStudentName = _cursor.getString(_cursorIndexOfStudentName);
        _item.setStudentName(_tmpStudentName);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item.setPhoneNumber(_tmpPhoneNumber);
        final byte _tmpIsStopArrived;
        _tmpIsStopArrived = (byte) _cursor.getShort(_cursorIndexOfIsStopArrived);
        _item.setIsStopArrived(_tmpIsStopArrived);
        final int _tmpIsPresent;
        _tmpIsPresent = _cursor.getInt(_cursorIndexOfIsPresent);
        _item.setIsPresent(_tmpIsPresent);
        final int _tmpIsSyncNeed;
        _tmpIsSyncNeed = _cursor.getInt(_cursorIndexOfIsSyncNeed);
        _item.setIsSyncNeed(_tmpIsSyncNeed);
        final String _tmpAttendanceType;
        _tmpAttendanceType = _cursor.getString(_cursorIndexOfAttendanceType);
        _item.setAttendanceType(_tmpAttendanceType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getStudentType(String studentId) {
    // With no ORDER BY, the first of several rows for one student is whichever the database yields
    // first.
    final String _sql = "Select AttendanceType from student_attendence where studentId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (studentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, studentId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // The result is null when no row matches or when the stored type is NULL, so a caller cannot
      // tell the two cases apart.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
