/*
 * Rebuilds the offline database's existing tables with their current schema while carrying their
 * rows across, and adds the RFID table. addPrimaryKeys runs the rename, create, copy and drop
 * sequence from DBMigrationQueries on seven tables of the given SupportSQLiteDatabase. It uses the
 * old version number to pick the offline data copy and to drop a legacy table.
 * addTablesTillVersion6 only creates the RFID table. The class keeps no state apart from its one
 * shared instance.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase;

import android.arch.persistence.db.SupportSQLiteDatabase;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Constants.DBMigrationQueries;

public class RoomDbMigration {
    private static RoomDbMigration roomDbMigration;

    /**
     * Creates the instance on the first call and returns that same instance afterwards; the object
     * has no fields, so sharing it carries nothing from one migration to the next.
     */
    public static RoomDbMigration getRoomDbMigration(){
        if(roomDbMigration==null){
            roomDbMigration=new RoomDbMigration();
        }
        return roomDbMigration;
    }

    /**
     * Each table is rebuilt by its own four statements, so the order between tables does not
     * affect the copies, and the legacy table is dropped last. Any failing statement throws, and
     * the steps after it do not run.
     */
    public void addPrimaryKeys(SupportSQLiteDatabase database,int oldVersion){
        updateStudentAttendanceTable(database);
        updateOfflineDataTable(database,oldVersion);
        updateRoutePathTable(database);
        updateRouteStopsTable(database);
        updateGeoFenceLoacationRecordTable(database);
        updateRouteInformation(database);
        updateCustomPrefTable(database);
        dropTables(database,oldVersion);
    }

    /**
     * Only old versions 3 and 4 drop 'offline_data', and IF EXISTS keeps this from failing when
     * that table is absent.
     */
    private void dropTables(SupportSQLiteDatabase database , int oldVersion){
        if(oldVersion==3||oldVersion==4) {
            database.execSQL("drop table if exists offline_data");
        }
    }

    /**
     * The rename must come first so the create builds a new table under the freed name, and the
     * backup may be dropped only after its rows have been copied; the other update methods follow
     * the same order.
     */
    private void updateStudentAttendanceTable(SupportSQLiteDatabase database){
        database.execSQL(DBMigrationQueries.RenameTableQueries.RENAME_TABLE_STUDENT_ATTENDENCE);
        database.execSQL(DBMigrationQueries.CREATE_TABLE_QUERIES.CREATE_TABLE_STUDENT_ATTENDENCE);
        database.execSQL(DBMigrationQueries.MoveDataQueries.MOVE_STUDENT_ATTENDANCE_DATA);
        database.execSQL(DBMigrationQueries.DropBackupTables.DROP_TABLE_STUDENT_ATTENDENCE_BACKUP);
    }

    private void updateRouteInformation(SupportSQLiteDatabase database){
        database.execSQL(DBMigrationQueries.RenameTableQueries.RENAME_TABLE_ROUTE_INFORMATION);
        database.execSQL(DBMigrationQueries.CREATE_TABLE_QUERIES.CREATE_TABLE_ROUTE_INFORMATION);
        database.execSQL(DBMigrationQueries.MoveDataQueries.MOVE_ROUTE_INFORMATION_DATA);
        database.execSQL(DBMigrationQueries.DropBackupTables.DROP_TABLE_ROUTE_INFORMATION_BACKUP);
    }

    private void updateGeoFenceLoacationRecordTable(SupportSQLiteDatabase database){
        database.execSQL(DBMigrationQueries.RenameTableQueries.RENAME_TABLE_GEOFENCE_LOCATION_RECORD);
        database.execSQL(DBMigrationQueries.CREATE_TABLE_QUERIES.CREATE_TABLE_GEOFENCE_LOCATION_RECORD);
        database.execSQL(DBMigrationQueries.MoveDataQueries.MOVE_GEOFENCE_LOCATION_RECORD);
        database.execSQL(DBMigrationQueries.DropBackupTables.DROP_TABLE_GEOFENCE_LOCATION_RECORD_BACKUP);
    }

    private void updateRouteStopsTable(SupportSQLiteDatabase database){
        database.execSQL(DBMigrationQueries.RenameTableQueries.RENAME_TABLE_ROUTE_STOPS);
        database.execSQL(DBMigrationQueries.CREATE_TABLE_QUERIES.CREATE_TABLE_ROUTE_STOPS);
        database.execSQL(DBMigrationQueries.MoveDataQueries.MOVE_ROUTE_STOPS_DATA);
        database.execSQL(DBMigrationQueries.DropBackupTables.DROP_TABLE_ROUTE_STOPS_BACKUP);
    }

    private void updateRoutePathTable(SupportSQLiteDatabase database){
        database.execSQL(DBMigrationQueries.RenameTableQueries.RENAME_TABLE_ROUTE_PATH);
        database.execSQL(DBMigrationQueries.CREATE_TABLE_QUERIES.CREATE_TABLE_ROUTE_PATH);
        database.execSQL(DBMigrationQueries.MoveDataQueries.MOVE_ROUTE_PATH_DATA);
        database.execSQL(DBMigrationQueries.DropBackupTables.DROP_TABLE_ROUTE_PATH_BACKUP);
    }

    private void updateCustomPrefTable(SupportSQLiteDatabase database){
        database.execSQL(DBMigrationQueries.RenameTableQueries.RENAME_TABLE_CUSTOM_SHARED_INFORMATION);
        database.execSQL(DBMigrationQueries.CREATE_TABLE_QUERIES.CREATE_CUSTOM_SHARED_PREF_TABLE);
        database.execSQL(DBMigrationQueries.MoveDataQueries.MOVE_CUSTOM_SHARED_PREF_DATA);
        database.execSQL(DBMigrationQueries.DropBackupTables.DROP_TABLE_CUSTOM_SHARED_BACKUP);
    }

    /**
     * For oldVersion 4 RouteId is copied and for 3 it is left null. For any other value no rows
     * are copied before the backup is dropped, so the new table starts empty.
     */
    private void updateOfflineDataTable(SupportSQLiteDatabase database, int oldVersion){
        database.execSQL(DBMigrationQueries.RenameTableQueries.RENAME_TABLE_OFFLINE_DATA);
        database.execSQL(DBMigrationQueries.CREATE_TABLE_QUERIES.CREATE_OFFLINE_DATA_TABLE);
        // version 3 tables have no RouteId column
        if(oldVersion==4){
            database.execSQL(DBMigrationQueries.MoveDataQueries.MOVE_OFFLINE_DATA);
        }else if(oldVersion==3){
            database.execSQL(DBMigrationQueries.MoveDBQueriesForDBVersionThree.MOVE_OFFLINE_DATA);
        }
        database.execSQL(DBMigrationQueries.DropBackupTables.DROP_TABLE_OFFLINE_DATA_BACKUP);
    }

    /**
     * oldVersion is not read, and because the create uses IF NOT EXISTS, calling this when the
     * RFID table already exists changes nothing.
     */
    public void addTablesTillVersion6(SupportSQLiteDatabase database , int oldVersion){
        database.execSQL(DBMigrationQueries.CREATE_TABLE_QUERIES.CREATE_TABLE_RFID_RECORD);
    }
}
