/*
 * Defines and opens the app's local SQLite store through Room, covering eight tables: geofence
 * points, offline location data, route information, route path and stop points, student
 * attendance, key/value settings and RFID-to-student links. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops and checks those tables, and it also records the
 * open database for the invalidation tracker. createInvalidationTracker names the same eight
 * tables so observers are told when they change. clearAllTables empties every table in one
 * transaction and then compacts the file. Each DAO getter builds its implementation on first use
 * and caches it in a volatile field guarded by this object's lock.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.CustomSharedPreferenceDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.CustomSharedPreferenceDao_Impl;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.GeoFenceLocationRecordDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.GeoFenceLocationRecordDao_Impl;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.OfflineDataDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.OfflineDataDao_Impl;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.RfidDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.RfidDao_Impl;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.RouteInformationDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.RouteInformationDao_Impl;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.RoutePathDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.RoutePathDao_Impl;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.RouteStopsDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.RouteStopsDao_Impl;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.StudentAttendanceDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.StudentAttendanceDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete RDatabase whose table list, schema checks and DAO getters must stay in step. Adding an
 * entity means a CREATE, a DROP, a validateMigration block, an invalidation tracker entry, a
 * DELETE in clearAllTables and a cached getter.
 */
public class RDatabase_Impl extends RDatabase {

  /**
   * Cached DAO, null until its getter first runs. It is volatile so a thread that sees it non-null
   * outside the lock also sees a fully built instance.
   */
  private volatile GeoFenceLocationRecordDao _geoFenceLocationRecordDao;

  /**
   * Cached offline-data DAO, lazily built by getOfflineDataDao under the same scheme as the other
   * DAO fields.
   */
  private volatile OfflineDataDao _offlineDataDao;

  private volatile RouteInformationDao _routeInformationDao;

  private volatile RoutePathDao _routePathDao;

  private volatile RouteStopsDao _routeStopsDao;

  private volatile StudentAttendanceDao _studentAttendanceDao;

  private volatile CustomSharedPreferenceDao _customSharedPreferenceDao;

  private volatile RfidDao _rfidDao;

  /**
   * Builds the SQLiteOpenHelper Room opens the file with. Open, create and upgrade events go to
   * the RoomOpenHelper callback, which calls back into the delegate below for schema work.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's 6 is the schema version handed to SQLite. When a file's stored version is
    // lower, Room runs the configured migrations and then validateMigration. The two strings after
    // the delegate are the identity hash and a legacy hash that RoomOpenHelper compares with the
    // value stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a fresh file or after dropAllTables. IF NOT EXISTS keeps a second run
        // harmless. Latitude and Longitude are REAL NOT NULL in every location table, so rows must
        // carry numeric coordinates, while the TEXT columns accept null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `geofence_location_record` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Latitude` REAL NOT NULL, `Longitude` REAL NOT NULL, `timestamp` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OffLineData` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Latitude` REAL NOT NULL, `Longitude` REAL NOT NULL, `time` TEXT, `difference` TEXT, `TripId` TEXT, `RouteId` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `route_information` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Route_Id` TEXT NOT NULL, `UpwardOrDownward` TEXT, `Allschedule` TEXT, `RouteCoordinates` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RoutePATH` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Latitude` REAL NOT NULL, `Longitude` REAL NOT NULL, `time` TEXT, `accuracy` TEXT, `TripId` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RouteSTOPS` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Latitude` REAL NOT NULL, `Longitude` REAL NOT NULL, `time` TEXT, `TripId` TEXT)");
        // Three flags are INTEGER NOT NULL, so the entity's values for them must never be null.
        // Every other descriptive field here is nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `student_attendence` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `StopId` TEXT, `StopName` TEXT, `Latitude` REAL NOT NULL, `Longitude` REAL NOT NULL, `StopAddress` TEXT, `StudentId` TEXT, `StudentName` TEXT, `PhoneNumber` TEXT, `IsStopArrived` INTEGER NOT NULL, `IsPresentAbsent` INTEGER NOT NULL, `IsSyncNeed` INTEGER NOT NULL, `AttendanceType` TEXT)");
        // The only table without an autoincrement Id: KeyName is the primary key, so each key can
        // hold one row. A second insert with the same KeyName conflicts, and the DAO's conflict
        // strategy decides what happens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `custom_sharedPreference` (`KeyName` TEXT NOT NULL, `Value` TEXT, PRIMARY KEY(`KeyName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rfid_data` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `RFID` TEXT, `StudentId` TEXT)");
        // room_master_table holds the identity hash that RoomOpenHelper reads on every later open.
        // If the stored value differs from the one passed to the constructor, opening fails rather
        // than using a mismatched schema. INSERT OR REPLACE keeps a single row there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8279ca6ad342ed261aa3c7b773f6f1a1\")");
      }

      // Drops the eight entity tables but not room_master_table. Destructive fallback calls this
      // before createAllTables, so all rows in these tables are lost and the master row is
      // rewritten afterwards.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `geofence_location_record`");
        _db.execSQL("DROP TABLE IF EXISTS `OffLineData`");
        _db.execSQL("DROP TABLE IF EXISTS `route_information`");
        _db.execSQL("DROP TABLE IF EXISTS `RoutePATH`");
        _db.execSQL("DROP TABLE IF EXISTS `RouteSTOPS`");
        _db.execSQL("DROP TABLE IF EXISTS `student_attendence`");
        _db.execSQL("DROP TABLE IF EXISTS `custom_sharedPreference`");
        _db.execSQL("DROP TABLE IF EXISTS `rfid_data`");
      }

      // Called after createAllTables on a new file. It only forwards the event to callbacks
      // registered on the database builder, in registration order; a null list means none were
      // added.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, including after create or migration.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is stored and the invalidation tracker set up before user callbacks run, so a
        // callback that queries or observes tables finds them ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations to prove the upgraded file matches this schema. Each block builds
      // the expected TableInfo, reads the real one from SQLite and throws IllegalStateException on
      // the first table that differs, so the database is not used with a wrong layout.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes the name, SQL type, not-null flag and primary key position. Id is
        // position 1 and ordinary columns are 0, so Id INTEGER true 1 matches "INTEGER PRIMARY KEY
        // AUTOINCREMENT NOT NULL" above.
        final HashMap<String, TableInfo.Column> _columnsGeofenceLocationRecord = new HashMap<String, TableInfo.Column>(4);
        _columnsGeofenceLocationRecord.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1));
        _columnsGeofenceLocationRecord.put("Latitude", new TableInfo.Column("Latitude", "REAL", true, 0));
        _columnsGeofenceLocationRecord.put("Longitude", new TableInfo.Column("Longitude", "REAL", true, 0));
        _columnsGeofenceLocationRecord.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeofenceLocationRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeofenceLocationRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeofenceLocationRecord = new TableInfo("geofence_location_record", _columnsGeofenceLocationRecord, _foreignKeysGeofenceLocationRecord, _indicesGeofenceLocationRecord);
        // TableInfo.read asks SQLite for the live column, foreign key and index lists of the named
        // table. A table the migration forgot to create yields an empty info and fails the equals
        // check.
        final TableInfo _existingGeofenceLocationRecord = TableInfo.read(_db, "geofence_location_record");
        // Equality covers table name, columns, foreign keys and indices. A migration that adds a
        // column as NOT NULL where this map says nullable, or with a different type, fails here;
        // the message prints both layouts for comparison.
        if (! _infoGeofenceLocationRecord.equals(_existingGeofenceLocationRecord)) {
          throw new IllegalStateException("Migration didn't properly handle geofence_location_record(com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.GeoFenceLocationRecord).\n"
                  + " Expected:\n" + _infoGeofenceLocationRecord + "\n"
                  + " Found:\n" + _existingGeofenceLocationRecord);
        }
        // Expected layout of OffLineData: seven columns, all nullable TEXT except Id and the two
        // coordinates, with no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsOffLineData = new HashMap<String, TableInfo.Column>(7);
        _columnsOffLineData.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1));
        _columnsOffLineData.put("Latitude", new TableInfo.Column("Latitude", "REAL", true, 0));
        _columnsOffLineData.put("Longitude", new TableInfo.Column("Longitude", "REAL", true, 0));
        _columnsOffLineData.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsOffLineData.put("difference", new TableInfo.Column("difference", "TEXT", false, 0));
        _columnsOffLineData.put("TripId", new TableInfo.Column("TripId", "TEXT", false, 0));
        _columnsOffLineData.put("RouteId", new TableInfo.Column("RouteId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOffLineData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOffLineData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOffLineData = new TableInfo("OffLineData", _columnsOffLineData, _foreignKeysOffLineData, _indicesOffLineData);
        final TableInfo _existingOffLineData = TableInfo.read(_db, "OffLineData");
        if (! _infoOffLineData.equals(_existingOffLineData)) {
          throw new IllegalStateException("Migration didn't properly handle OffLineData(com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.OfflineData).\n"
                  + " Expected:\n" + _infoOffLineData + "\n"
                  + " Found:\n" + _existingOffLineData);
        }
        // Route_Id is the one TEXT column declared not-null in route_information, so its expected
        // Column carries true. A migration that adds it as nullable will not match.
        final HashMap<String, TableInfo.Column> _columnsRouteInformation = new HashMap<String, TableInfo.Column>(5);
        _columnsRouteInformation.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1));
        _columnsRouteInformation.put("Route_Id", new TableInfo.Column("Route_Id", "TEXT", true, 0));
        _columnsRouteInformation.put("UpwardOrDownward", new TableInfo.Column("UpwardOrDownward", "TEXT", false, 0));
        _columnsRouteInformation.put("Allschedule", new TableInfo.Column("Allschedule", "TEXT", false, 0));
        _columnsRouteInformation.put("RouteCoordinates", new TableInfo.Column("RouteCoordinates", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRouteInformation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRouteInformation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRouteInformation = new TableInfo("route_information", _columnsRouteInformation, _foreignKeysRouteInformation, _indicesRouteInformation);
        final TableInfo _existingRouteInformation = TableInfo.read(_db, "route_information");
        if (! _infoRouteInformation.equals(_existingRouteInformation)) {
          throw new IllegalStateException("Migration didn't properly handle route_information(com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RouteInformation).\n"
                  + " Expected:\n" + _infoRouteInformation + "\n"
                  + " Found:\n" + _existingRouteInformation);
        }
        // RoutePATH differs from RouteSTOPS only by its accuracy column. The two blocks must be
        // kept apart when either entity changes.
        final HashMap<String, TableInfo.Column> _columnsRoutePATH = new HashMap<String, TableInfo.Column>(6);
        _columnsRoutePATH.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1));
        _columnsRoutePATH.put("Latitude", new TableInfo.Column("Latitude", "REAL", true, 0));
        _columnsRoutePATH.put("Longitude", new TableInfo.Column("Longitude", "REAL", true, 0));
        _columnsRoutePATH.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsRoutePATH.put("accuracy", new TableInfo.Column("accuracy", "TEXT", false, 0));
        _columnsRoutePATH.put("TripId", new TableInfo.Column("TripId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoutePATH = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoutePATH = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoutePATH = new TableInfo("RoutePATH", _columnsRoutePATH, _foreignKeysRoutePATH, _indicesRoutePATH);
        final TableInfo _existingRoutePATH = TableInfo.read(_db, "RoutePATH");
        if (! _infoRoutePATH.equals(_existingRoutePATH)) {
          throw new IllegalStateException("Migration didn't properly handle RoutePATH(com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RoutePath).\n"
                  + " Expected:\n" + _infoRoutePATH + "\n"
                  + " Found:\n" + _existingRoutePATH);
        }
        final HashMap<String, TableInfo.Column> _columnsRouteSTOPS = new HashMap<String, TableInfo.Column>(5);
        _columnsRouteSTOPS.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1));
        _columnsRouteSTOPS.put("Latitude", new TableInfo.Column("Latitude", "REAL", true, 0));
        _columnsRouteSTOPS.put("Longitude", new TableInfo.Column("Longitude", "REAL", true, 0));
        _columnsRouteSTOPS.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsRouteSTOPS.put("TripId", new TableInfo.Column("TripId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRouteSTOPS = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRouteSTOPS = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRouteSTOPS = new TableInfo("RouteSTOPS", _columnsRouteSTOPS, _foreignKeysRouteSTOPS, _indicesRouteSTOPS);
        final TableInfo _existingRouteSTOPS = TableInfo.read(_db, "RouteSTOPS");
        if (! _infoRouteSTOPS.equals(_existingRouteSTOPS)) {
          throw new IllegalStateException("Migration didn't properly handle RouteSTOPS(com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RouteStops).\n"
                  + " Expected:\n" + _infoRouteSTOPS + "\n"
                  + " Found:\n" + _existingRouteSTOPS);
        }
        // Thirteen columns are expected for student_attendence. Capacity 13 is the column count,
        // and the three INTEGER flags are the not-null ones besides Id and the coordinates.
        final HashMap<String, TableInfo.Column> _columnsStudentAttendence = new HashMap<String, TableInfo.Column>(13);
        _columnsStudentAttendence.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1));
        _columnsStudentAttendence.put("StopId", new TableInfo.Column("StopId", "TEXT", false, 0));
        _columnsStudentAttendence.put("StopName", new TableInfo.Column("StopName", "TEXT", false, 0));
        _columnsStudentAttendence.put("Latitude", new TableInfo.Column("Latitude", "REAL", true, 0));
        _columnsStudentAttendence.put("Longitude", new TableInfo.Column("Longitude", "REAL", true, 0));
        _columnsStudentAttendence.put("StopAddress", new TableInfo.Column("StopAddress", "TEXT", false, 0));
        _columnsStudentAttendence.put("StudentId", new TableInfo.Column("StudentId", "TEXT", false, 0));
        _columnsStudentAttendence.put("StudentName", new TableInfo.Column("StudentName", "TEXT", false, 0));
        _columnsStudentAttendence.put("PhoneNumber", new TableInfo.Column("PhoneNumber", "TEXT", false, 0));
        _columnsStudentAttendence.put("IsStopArrived", new TableInfo.Column("IsStopArrived", "INTEGER", true, 0));
        _columnsStudentAttendence.put("IsPresentAbsent", new TableInfo.Column("IsPresentAbsent", "INTEGER", true, 0));
        _columnsStudentAttendence.put("IsSyncNeed", new TableInfo.Column("IsSyncNeed", "INTEGER", true, 0));
        _columnsStudentAttendence.put("AttendanceType", new TableInfo.Column("AttendanceType", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudentAttendence = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudentAttendence = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStudentAttendence = new TableInfo("student_attendence", _columnsStudentAttendence, _foreignKeysStudentAttendence, _indicesStudentAttendence);
        final TableInfo _existingStudentAttendence = TableInfo.read(_db, "student_attendence");
        if (! _infoStudentAttendence.equals(_existingStudentAttendence)) {
          throw new IllegalStateException("Migration didn't properly handle student_attendence(com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.StudentAttendance).\n"
                  + " Expected:\n" + _infoStudentAttendence + "\n"
                  + " Found:\n" + _existingStudentAttendence);
        }
        // KeyName is expected at primary key position 1 with no Id column, matching the PRIMARY
        // KEY(`KeyName`) clause in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsCustomSharedPreference = new HashMap<String, TableInfo.Column>(2);
        _columnsCustomSharedPreference.put("KeyName", new TableInfo.Column("KeyName", "TEXT", true, 1));
        _columnsCustomSharedPreference.put("Value", new TableInfo.Column("Value", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomSharedPreference = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomSharedPreference = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomSharedPreference = new TableInfo("custom_sharedPreference", _columnsCustomSharedPreference, _foreignKeysCustomSharedPreference, _indicesCustomSharedPreference);
        final TableInfo _existingCustomSharedPreference = TableInfo.read(_db, "custom_sharedPreference");
        if (! _infoCustomSharedPreference.equals(_existingCustomSharedPreference)) {
          throw new IllegalStateException("Migration didn't properly handle custom_sharedPreference(com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.CustomSharedPreference).\n"
                  + " Expected:\n" + _infoCustomSharedPreference + "\n"
                  + " Found:\n" + _existingCustomSharedPreference);
        }
        // rfid_data is the last table checked. If every block passes, the method returns normally
        // and Room goes on to onOpen.
        final HashMap<String, TableInfo.Column> _columnsRfidData = new HashMap<String, TableInfo.Column>(3);
        _columnsRfidData.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1));
        _columnsRfidData.put("RFID", new TableInfo.Column("RFID", "TEXT", false, 0));
        _columnsRfidData.put("StudentId", new TableInfo.Column("StudentId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRfidData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRfidData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRfidData = new TableInfo("rfid_data", _columnsRfidData, _foreignKeysRfidData, _indicesRfidData);
        final TableInfo _existingRfidData = TableInfo.read(_db, "rfid_data");
        if (! _infoRfidData.equals(_existingRfidData)) {
          throw new IllegalStateException("Migration didn't properly handle rfid_data(com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.Rfid).\n"
                  + " Expected:\n" + _infoRfidData + "\n"
                  + " Found:\n" + _existingRfidData);
        }
      }
    }, "8279ca6ad342ed261aa3c7b773f6f1a1", "d8252b2bf15afb2842281d00e911f5de");
    // The helper configuration takes its context and file name from the builder's
    // DatabaseConfiguration and attaches the RoomOpenHelper callback, so every open goes through
    // the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder, so the SQLite helper type used here is the one chosen
    // where the database is built.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose writes are tracked for observers such as LiveData queries. A table left
   * out would change without notifying anyone watching it.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "geofence_location_record","OffLineData","route_information","RoutePATH","RouteSTOPS","student_attendence","custom_sharedPreference","rfid_data");
  }

  /**
   * Empties every entity table but keeps the schema and room_master_table.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes and VACUUM can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All eight DELETEs share one transaction. If any fails, setTransactionSuccessful is skipped
    // and endTransaction rolls every table back to its former contents.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `geofence_location_record`");
      _db.execSQL("DELETE FROM `OffLineData`");
      _db.execSQL("DELETE FROM `route_information`");
      _db.execSQL("DELETE FROM `RoutePATH`");
      _db.execSQL("DELETE FROM `RouteSTOPS`");
      _db.execSQL("DELETE FROM `student_attendence`");
      _db.execSQL("DELETE FROM `custom_sharedPreference`");
      _db.execSQL("DELETE FROM `rfid_data`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs on both success and failure, so the database is never left inside this
      // transaction.
      super.endTransaction();
      // The checkpoint copies the write-ahead log into the main file so the following VACUUM can
      // shrink it. The returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller had already
      // opened an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: the first volatile read avoids locking once the DAO exists. The
   * second check inside the lock stops two threads from each building an instance. Every getter
   * locks on this same object.
   */
  @Override
  public GeoFenceLocationRecordDao getGeoFenceLocationRecordDao() {
    if (_geoFenceLocationRecordDao != null) {
      return _geoFenceLocationRecordDao;
    } else {
      synchronized(this) {
        if(_geoFenceLocationRecordDao == null) {
          _geoFenceLocationRecordDao = new GeoFenceLocationRecordDao_Impl(this);
        }
        return _geoFenceLocationRecordDao;
      }
    }
  }

  /**
   * Same lazy, locked creation as getGeoFenceLocationRecordDao; the DAO is built with this
   * database, so its queries run through this open helper.
   */
  @Override
  public OfflineDataDao getOfflineDataDao() {
    if (_offlineDataDao != null) {
      return _offlineDataDao;
    } else {
      synchronized(this) {
        if(_offlineDataDao == null) {
          _offlineDataDao = new OfflineDataDao_Impl(this);
        }
        return _offlineDataDao;
      }
    }
  }

  /**
   * Returns one shared RouteInformationDao per database instance, created on first call under this
   * object's lock.
   */
  @Override
  public RouteInformationDao getRouteInformationDao() {
    if (_routeInformationDao != null) {
      return _routeInformationDao;
    } else {
      synchronized(this) {
        if(_routeInformationDao == null) {
          _routeInformationDao = new RouteInformationDao_Impl(this);
        }
        return _routeInformationDao;
      }
    }
  }

  /**
   * Returns one shared RoutePathDao per database instance, created on first call under this
   * object's lock.
   */
  @Override
  public RoutePathDao getRoutePathDao() {
    if (_routePathDao != null) {
      return _routePathDao;
    } else {
      synchronized(this) {
        if(_routePathDao == null) {
          _routePathDao = new RoutePathDao_Impl(this);
        }
        return _routePathDao;
      }
    }
  }

  /**
   * Returns one shared RouteStopsDao per database instance, created on first call under this
   * object's lock.
   */
  @Override
  public RouteStopsDao getRouteStopsDao() {
    if (_routeStopsDao != null) {
      return _routeStopsDao;
    } else {
      synchronized(this) {
        if(_routeStopsDao == null) {
          _routeStopsDao = new RouteStopsDao_Impl(this);
        }
        return _routeStopsDao;
      }
    }
  }

  /**
   * Returns one shared StudentAttendanceDao per database instance, created on first call under
   * this object's lock.
   */
  @Override
  public StudentAttendanceDao getStudentAttendanceDao() {
    if (_studentAttendanceDao != null) {
      return _studentAttendanceDao;
    } else {
      synchronized(this) {
        if(_studentAttendanceDao == null) {
          _studentAttendanceDao = new StudentAttendanceDao_Impl(this);
        }
        return _studentAttendanceDao;
      }
    }
  }

  /**
   * Returns one shared CustomSharedPreferenceDao per database instance, created on first call
   * under this object's lock.
   */
  @Override
  public CustomSharedPreferenceDao getCustomSharedPreferenceDao() {
    if (_customSharedPreferenceDao != null) {
      return _customSharedPreferenceDao;
    } else {
      synchronized(this) {
        if(_customSharedPreferenceDao == null) {
          _customSharedPreferenceDao = new CustomSharedPreferenceDao_Impl(this);
        }
        return _customSharedPreferenceDao;
      }
    }
  }

  /**
   * Returns one shared RfidDao per database instance, created on first call under this object's
   * lock.
   */
  @Override
  public RfidDao getRfidDao() {
    if (_rfidDao != null) {
      return _rfidDao;
    } else {
      synchronized(this) {
        if(_rfidDao == null) {
          _rfidDao = new RfidDao_Impl(this);
        }
        return _rfidDao;
      }
    }
  }
}
