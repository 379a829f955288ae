/*
 * Defines the app's Room database over eight entities and hands out one shared instance.
 * getDatabase builds it lazily on the first call, with main-thread queries allowed and three
 * migrations registered. Each migration passes its starting version to performMigration, which
 * delegates the schema changes to RoomDbMigration. destroyInstance drops the shared reference so
 * that the next getDatabase call builds a fresh instance.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Constants.DBConst;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.CustomSharedPreferenceDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.GeoFenceLocationRecordDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.OfflineDataDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.RfidDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.RouteInformationDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.RoutePathDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.RouteStopsDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces.StudentAttendanceDao;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.CustomSharedPreference;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.GeoFenceLocationRecord;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.OfflineData;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.Rfid;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RouteInformation;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RoutePath;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RouteStops;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.StudentAttendance;

/**
 * The schema version comes from DBConst, and exportSchema false means Room writes no schema file
 * at build time.
 */
@Database(entities = {GeoFenceLocationRecord.class, OfflineData.class, RouteInformation.class, RoutePath.class, RouteStops.class,StudentAttendance.class, CustomSharedPreference.class, Rfid.class}, version = DBConst.DatabaseFeeder.DB_VERSION , exportSchema = false)
public abstract class RDatabase extends RoomDatabase {

    public abstract GeoFenceLocationRecordDao getGeoFenceLocationRecordDao();
    public abstract OfflineDataDao getOfflineDataDao();
    public abstract RouteInformationDao getRouteInformationDao();
    public abstract RoutePathDao getRoutePathDao();
    public abstract RouteStopsDao getRouteStopsDao();
    public abstract StudentAttendanceDao getStudentAttendanceDao();
    public abstract CustomSharedPreferenceDao getCustomSharedPreferenceDao();
    public abstract RfidDao getRfidDao();

    // Held statically so that every caller of getDatabase shares one instance until
    // destroyInstance clears it.
    private static RDatabase rDatabase;

    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        //adds primary keys and the tables missing since v4
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            performMigration(database, 4);
        }
    };

    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        //adds primary keys and the tables missing since v5
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            performMigration(database, 5);
        }
    };

    // Room chains migrations by start version. When the target is 6, a version-3 file runs this
    // 3-to-5 step and then 5-to-6, and a version-4 file runs 4-to-5 and then 5-to-6.
    private static final Migration MIGRATION_3_5 = new Migration(3, 5) {
        //adds primary keys and the tables missing since v3
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            performMigration(database, 3);
        }
    };

        // applies the schema upgrades starting from the given version
    private static void performMigration(SupportSQLiteDatabase database, int initialVersion) {
        // Both RoomDbMigration calls get the version the upgrade starts from, not the target, so
        // the three Migration objects differ only in that number.
        RoomDbMigration.getRoomDbMigration().addPrimaryKeys(database, initialVersion);
        RoomDbMigration.getRoomDbMigration().addTablesTillVersion6(database, initialVersion);
    }


    public static RDatabase getDatabase(Context context){
       if(rDatabase==null){
           // The application context keeps the long-lived singleton from holding an Activity.
           // allowMainThreadQueries lets DAO calls, such as the insert in Parse, run on the
           // calling thread; without it Room throws when a query runs on the main thread.
           rDatabase= Room.databaseBuilder(context.getApplicationContext(), RDatabase.class,"OffLineDb")
                   .allowMainThreadQueries()
                   .addMigrations(MIGRATION_3_5, MIGRATION_4_5, MIGRATION_5_6)
                   .addCallback(new Callback() {
                       @Override
                       public void onCreate(@NonNull SupportSQLiteDatabase db) {
                           // The create callback adds nothing beyond Room's default behaviour.
                           super.onCreate(db);
                       }
                   }).build();
       }
       return rDatabase;
    }
    // Only the reference is cleared; close() is not called here, and any instance already handed
    // out is left as it is.
    public static void destroyInstance() {
        rDatabase = null;
    }
}
