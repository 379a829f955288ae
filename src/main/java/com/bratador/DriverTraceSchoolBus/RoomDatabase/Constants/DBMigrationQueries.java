/*
 * Builds, as constant strings, the SQL that rebuilds each table with a new schema while keeping
 * its rows. For one table the steps run in this order: a rename query moves the live table to its
 * name from BackUpTableLabels, a create query builds a fresh table under the old name, a move
 * query copies the rows across, and a drop query removes the backup. Table names come from
 * DBConst, but the move queries spell column names as literals, so they must stay in step with the
 * create queries.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.Constants;

public final class DBMigrationQueries{

    /**
     * Renaming the live table frees its name, so the following CREATE TABLE IF NOT EXISTS builds
     * the new schema; without the rename that create would find the table and do nothing.
     */
    public static class RenameTableQueries{
        public static final String RENAME_TABLE_OFFLINE_DATA = "Alter table " +DBConst.DatabaseFeeder.TABLE_OFFLINE_DATA+" Rename to "+
                BackUpTableLabels.TABLE_OFFLINE_DATA_BACKUP;
        public static final String RENAME_TABLE_STUDENT_ATTENDENCE = "Alter table " +DBConst.DatabaseFeeder.TABLE_STUDENT_ATTENDENCE+" Rename to "+
                BackUpTableLabels.TABLE_STUDENT_ATTENDENCE_BACKUP;
        /**
         * The custom_sharedPreference name is written as a literal here and again in its backup
         * label, create and move queries, so all four must change together.
         */
        public static final String RENAME_TABLE_CUSTOM_SHARED_INFORMATION = "Alter table custom_sharedPreference Rename to "
                +BackUpTableLabels.TABLE_CUSTOM_SHARED_BACKUP;
        public static final String RENAME_TABLE_ROUTE_PATH = "Alter table " +DBConst.DatabaseFeeder.TABLE_ROUTE_PATH+" Rename to "
                +BackUpTableLabels.TABLE_ROUTE_PATH_BACKUP;
        public static final String RENAME_TABLE_ROUTE_STOPS = "Alter table " +DBConst.DatabaseFeeder.TABLE_ROUTE_STOPS+" Rename to "
                +BackUpTableLabels.TABLE_ROUTE_STOPS_BACKUP;
        public static final String RENAME_TABLE_ROUTE_INFORMATION = "Alter table " +DBConst.DatabaseFeeder.TABLE_ROUTE_INFORMATION+" Rename to "
                +BackUpTableLabels.TABLE_ROUTE_INFORMATION_BACKUP;
        public static final String RENAME_TABLE_GEOFENCE_LOCATION_RECORD = "Alter table " +DBConst.DatabaseFeeder.TABLE_GEOFENCE_LOCATION_RECORD+" Rename to "
                +BackUpTableLabels.TABLE_GEOFENCE_LOCATION_RECORD_BACKUP;
    }

    /**
     * Each backup name is the live name with '_backup' appended, e.g. 'RoutePATH' becomes
     * 'RoutePATH_backup'; the rename, move and drop queries all read these labels, so they all
     * refer to the same table.
     */
    public static class BackUpTableLabels{
        public static final String TABLE_ROUTE_STOPS_BACKUP = DBConst.DatabaseFeeder.TABLE_ROUTE_STOPS+"_backup";
        public static final String TABLE_CUSTOM_SHARED_BACKUP = "custom_sharedPreference"+"_backup";
        public static final String TABLE_ROUTE_PATH_BACKUP = DBConst.DatabaseFeeder.TABLE_ROUTE_PATH+"_backup";
        public static final String TABLE_ROUTE_INFORMATION_BACKUP = DBConst.DatabaseFeeder.TABLE_ROUTE_INFORMATION+"_backup";
        public static final String TABLE_OFFLINE_DATA_BACKUP = DBConst.DatabaseFeeder.TABLE_OFFLINE_DATA+"_backup";
        public static final String TABLE_GEOFENCE_LOCATION_RECORD_BACKUP = DBConst.DatabaseFeeder.TABLE_GEOFENCE_LOCATION_RECORD+"_backup";
        public static final String TABLE_STUDENT_ATTENDENCE_BACKUP = DBConst.DatabaseFeeder.TABLE_STUDENT_ATTENDENCE+"_backup";
    }

    /**
     * Each create uses IF NOT EXISTS, so running it while the table is already there leaves that
     * table's schema and rows as they were.
     */
    public static class CREATE_TABLE_QUERIES{

        static final String KEY_ID = "Id";
        public static final String KEY_Latitude = "Latitude";
        public static final String KEY_Longitude = "Longitude";
        public static final String KEY_RouteId = "RouteId";
        public static final String KEY_Time = "time";
        public static final String KEY_TripId = "TripId";
        static final String KEY_DIFFERENCE = "difference";
        static final String KEY_ACCURACY = "accuracy";

        /**
         * Id is INTEGER PRIMARY KEY AUTOINCREMENT, so rows copied without an Id get fresh ids;
         * Latitude and Longitude are NOT NULL, so a row missing either cannot be inserted.
         */
        public static final String CREATE_OFFLINE_DATA_TABLE = "CREATE TABLE IF NOT EXISTS "+ DBConst.DatabaseFeeder.TABLE_OFFLINE_DATA+" ("
                +KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                +KEY_Latitude+" REAL NOT NULL, "
                +KEY_Longitude+" REAL NOT NULL, "
                +KEY_Time+" TEXT, "
                +KEY_DIFFERENCE+" TEXT, "
                + KEY_TripId + " TEXT, "
                + KEY_RouteId + " TEXT)";


        /**
         * AttendanceType may be null, while IsStopArrived, IsPresentAbsent and IsSyncNeed are NOT
         * NULL integers; the move query gives IsSyncNeed a literal 0 rather than reading it from
         * the backup.
         */
        public static final String CREATE_TABLE_STUDENT_ATTENDENCE = "CREATE TABLE IF NOT EXISTS "+ DBConst.DatabaseFeeder.TABLE_STUDENT_ATTENDENCE+" ("
                +KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                +DBConst.DatabaseFeeder.STOP_ID+" TEXT, "
                +DBConst.DatabaseFeeder.STOP_NAME+" TEXT, "
                +KEY_Latitude+" REAL NOT NULL, "
                +KEY_Longitude+" REAL NOT NULL, "
                +DBConst.DatabaseFeeder.STOP_ADDRESS+" TEXT, "
                +DBConst.DatabaseFeeder.STUDENT_ID+" TEXT, "
                +DBConst.DatabaseFeeder.STUDENT_NAME+" TEXT, "
                +DBConst.DatabaseFeeder.STUDENT_PHONE+" TEXT, "
                +DBConst.DatabaseFeeder.IS_STOP_ARRIVED+" INTEGER NOT NULL, "
                +DBConst.DatabaseFeeder.IS_PRESENT_ABSENT+" INTEGER NOT NULL,"
                +DBConst.DatabaseFeeder.ATTENDANCE_TYPE+" TEXT,"
                +DBConst.DatabaseFeeder.IS_SYNC_NEED+" INTEGER NOT NULL"+")";


        /**
         * KeyName is the primary key, so each key can occur only once; the move query relies on
         * this through INSERT OR IGNORE.
         */
        public static final String CREATE_CUSTOM_SHARED_PREF_TABLE = "CREATE TABLE IF NOT EXISTS custom_sharedPreference ( "
                + "KeyName TEXT PRIMARY KEY NOT NULL, "
                + "Value TEXT)";

        public static final String CREATE_TABLE_ROUTE_PATH = "CREATE TABLE IF NOT EXISTS "+ DBConst.DatabaseFeeder.TABLE_ROUTE_PATH+" ("
                +KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                +KEY_Latitude+" REAL NOT NULL, "
                +KEY_Longitude+" REAL NOT NULL, "
                +KEY_Time+" TEXT, "
                +KEY_ACCURACY+" TEXT, "
                +KEY_TripId +" TEXT" +")";

        public static final String CREATE_TABLE_ROUTE_STOPS = "CREATE TABLE IF NOT EXISTS "+ DBConst.DatabaseFeeder.TABLE_ROUTE_STOPS+" ("
                +KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                +KEY_Latitude+" REAL NOT NULL, "
                +KEY_Longitude+" REAL NOT NULL, "
                +KEY_Time+" TEXT, "
                +KEY_TripId +" TEXT" +")";

        /**
         * Route_Id is the only NOT NULL column besides Id; the other route columns are nullable
         * TEXT.
         */
        public static final String CREATE_TABLE_ROUTE_INFORMATION = "CREATE TABLE IF NOT EXISTS "+ DBConst.DatabaseFeeder.TABLE_ROUTE_INFORMATION+" ("
                + KEY_ID +" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "Route_Id" +" TEXT NOT NULL, "
                + "UpwardOrDownward" +" TEXT, "
                + "Allschedule" +" TEXT, "
                + "RouteCoordinates" +" TEXT"+")";

        public static final String CREATE_TABLE_GEOFENCE_LOCATION_RECORD = "CREATE TABLE IF NOT EXISTS "+ DBConst.DatabaseFeeder.TABLE_GEOFENCE_LOCATION_RECORD+" ("
                +KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                +DBConst.DatabaseFeeder.LATITUDE+" REAL NOT NULL, "
                +DBConst.DatabaseFeeder.LONGITUDE+" REAL NOT NULL, "
                +DBConst.DatabaseFeeder.TIMESTAMP+" TEXT)";

        /**
         * Its columns come from DBConst, giving 'Id', 'RFID' and 'StudentId'; it has no rename,
         * move or drop queries because RoomDbMigration only creates it.
         */
        public static final String CREATE_TABLE_RFID_RECORD = "CREATE TABLE IF NOT EXISTS "+ DBConst.DatabaseFeeder.TABLE_RFID+" ("
                +DBConst.DatabaseFeeder.DB_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                +DBConst.DatabaseFeeder.RFID+" TEXT, "
                +DBConst.DatabaseFeeder.STUDENT_ID+" TEXT)";
    }

    /**
     * Each query leaves Id out of its column list, so the new table assigns new ids instead of
     * keeping the old ones. Source columns are selected by name from the backup, so the statement
     * fails if the backup lacks one of them. A plain INSERT aborts the whole statement when a row
     * breaks a constraint.
     */
    public static class MoveDataQueries{
        public static final String MOVE_OFFLINE_DATA = "INSERT INTO `"+DBConst.DatabaseFeeder.TABLE_OFFLINE_DATA+"`(`Latitude`," +
                "`Longitude`,`time`,`difference`,`TripId`,`RouteId`)  SELECT Latitude,Longitude,time,difference,TripId,RouteId FROM "
                +BackUpTableLabels.TABLE_OFFLINE_DATA_BACKUP;
        /**
         * Copies eleven columns: AttendanceType is not selected and stays null, and every copied
         * row gets IsSyncNeed 0.
         */
        public static final String MOVE_STUDENT_ATTENDANCE_DATA = "INSERT INTO `"+DBConst.DatabaseFeeder.TABLE_STUDENT_ATTENDENCE+
                "`(`StopId`,`StopName`,`Latitude`,`Longitude`,`StopAddress`,`StudentId`,`StudentName`,`PhoneNumber`,`IsStopArrived`," +
                "`IsPresentAbsent`,`IsSyncNeed`) SELECT StopId,StopName,Latitude,Longitude,StopAddress,StudentId,StudentName,PhoneNumber,IsStopArrived," +
                "IsPresentAbsent,0 FROM "
                +BackUpTableLabels.TABLE_STUDENT_ATTENDENCE_BACKUP;
        /**
         * OR IGNORE skips any row whose KeyName is already in the new table, so when the backup
         * holds duplicate keys only one row per key is kept.
         */
        public static final String MOVE_CUSTOM_SHARED_PREF_DATA = "INSERT OR IGNORE INTO `custom_sharedPreference`(`KeyName`," +
                "`Value`) SELECT KeyName ,Value FROM "
                +BackUpTableLabels.TABLE_CUSTOM_SHARED_BACKUP;
        public static final String MOVE_ROUTE_PATH_DATA = "INSERT INTO `"+DBConst.DatabaseFeeder.TABLE_ROUTE_PATH+"`(`Latitude`," +
                "`Longitude`,`time`,`accuracy`,`TripId`) SELECT Latitude,Longitude,time,accuracy,TripId FROM  "
                +BackUpTableLabels.TABLE_ROUTE_PATH_BACKUP;
        public static final String MOVE_ROUTE_STOPS_DATA = "INSERT INTO `"+DBConst.DatabaseFeeder.TABLE_ROUTE_STOPS+"`(`Latitude`," +
                "`Longitude`,`time`,`TripId`)  SELECT Latitude,Longitude,time,TripId FROM "
                +BackUpTableLabels.TABLE_ROUTE_STOPS_BACKUP;
        /**
         * OR IGNORE makes SQLite skip a row that breaks a constraint, such as one with a null
         * Route_Id, instead of aborting the whole copy.
         */
        public static final String MOVE_ROUTE_INFORMATION_DATA = "INSERT OR IGNORE INTO `"+DBConst.DatabaseFeeder.TABLE_ROUTE_INFORMATION+"`" +
                "(`Route_Id`,`UpwardOrDownward`,`Allschedule`,`RouteCoordinates`) SELECT Route_Id,UpwardOrDownward,Allschedule,RouteCoordinates FROM "
                +BackUpTableLabels.TABLE_ROUTE_INFORMATION_BACKUP;
        public static final String MOVE_GEOFENCE_LOCATION_RECORD = "INSERT INTO `"+ DBConst.DatabaseFeeder.TABLE_GEOFENCE_LOCATION_RECORD+"`" +
                "(`Latitude`,`Longitude`,`timestamp`) SELECT Latitude,Longitude,timestamp FROM "
                +BackUpTableLabels.TABLE_GEOFENCE_LOCATION_RECORD_BACKUP;
    }

    /**
     * Same copy as MoveDataQueries.MOVE_OFFLINE_DATA but without RouteId, so it fits backups that
     * have no such column; RouteId stays null in the new rows.
     */
    public static class MoveDBQueriesForDBVersionThree{
        public static final String MOVE_OFFLINE_DATA = "INSERT INTO `"+DBConst.DatabaseFeeder.TABLE_OFFLINE_DATA+"`(`Latitude`," +
                "`Longitude`,`time`,`difference`,`TripId`) SELECT Latitude,Longitude,time,difference,TripId FROM "
                +BackUpTableLabels.TABLE_OFFLINE_DATA_BACKUP;
    }

    /**
     * Plain DROP TABLE without IF EXISTS, so each one raises an error if its backup is missing;
     * each runs only after the matching move query has copied the rows.
     */
    public final static class DropBackupTables{
        public static final String DROP_TABLE_STUDENT_ATTENDENCE_BACKUP = "DROP TABLE "+BackUpTableLabels.TABLE_STUDENT_ATTENDENCE_BACKUP;
        public static final String DROP_TABLE_CUSTOM_SHARED_BACKUP = "DROP TABLE "+BackUpTableLabels.TABLE_CUSTOM_SHARED_BACKUP;
        public static final String DROP_TABLE_OFFLINE_DATA_BACKUP = "DROP TABLE "+BackUpTableLabels.TABLE_OFFLINE_DATA_BACKUP;
        public static final String DROP_TABLE_ROUTE_STOPS_BACKUP = "DROP TABLE "+BackUpTableLabels.TABLE_ROUTE_STOPS_BACKUP;
        public static final String DROP_TABLE_ROUTE_PATH_BACKUP = "DROP TABLE "+BackUpTableLabels.TABLE_ROUTE_PATH_BACKUP;
        public static final String DROP_TABLE_ROUTE_INFORMATION_BACKUP = "DROP TABLE "+BackUpTableLabels.TABLE_ROUTE_INFORMATION_BACKUP;
        public static final String DROP_TABLE_GEOFENCE_LOCATION_RECORD_BACKUP = "DROP TABLE "+BackUpTableLabels.TABLE_GEOFENCE_LOCATION_RECORD_BACKUP;
    }
}
