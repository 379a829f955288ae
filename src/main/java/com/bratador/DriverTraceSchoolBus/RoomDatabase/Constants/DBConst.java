/*
 * Holds the database name, schema version and the table and column name strings that
 * DBMigrationQueries joins into its SQL, so a value changed here changes every query built from
 * it.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.Constants;

public final class DBConst {

    public static class DatabaseFeeder{
        //Databse constants
        public static final int DB_VERSION = 6;
        public static final String DB_NAME = "OffLineDb";

        //constants for database details
        public static final String TABLE_OFFLINE_DATA = "OffLineData";
        /**
         * The spelling 'attendence' is the stored table name, and the rename query looks the table
         * up by this exact string, so the value must not be corrected.
         */
        public static final String TABLE_STUDENT_ATTENDENCE = "student_attendence";
        public static final String TABLE_ROUTE_PATH = "RoutePATH";
        public static final String TABLE_ROUTE_STOPS = "RouteSTOPS";
        public static final String TABLE_ROUTE_INFORMATION = "route_information";
        public static final String TABLE_GEOFENCE_LOCATION_RECORD = "geofence_location_record";
        public static final String TABLE_RFID = "rfid_data";
        public static final String STUDENT_ID = "StudentId";
        public static final String RFID = "RFID";
        public static final String DB_ID = "Id";
        public static final String STOP_ID = "StopId";
        public static final String STOP_NAME = "StopName";
        public static final String LATITUDE = "Latitude";
        public static final String LONGITUDE = "Longitude";
        public static final String STOP_ADDRESS = "StopAddress";
        public static final String STUDENT_NAME = "StudentName";
        public static final String STUDENT_PHONE = "PhoneNumber";
        public static final String IS_STOP_ARRIVED = "IsStopArrived";
        public static final String IS_PRESENT_ABSENT = "IsPresentAbsent";
        public static final String IS_SYNC_NEED = "IsSyncNeed";
        public static final String ATTENDANCE_TYPE = "AttendanceType";
        /**
         * Lower-case 'timestamp' matches the literal column name that the geofence move query
         * selects.
         */
        public static final String TIMESTAMP = "timestamp";
        public static final String TYPE = "Type";
    }
}
