package com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.OfflineData;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Tuples.TripIdTuple;

import java.util.List;

/**
 * This is the DAO (Data Access Object) interface for the offline location data table.
 */
@Dao
public interface OfflineDataDao {

    /**
     * <p>
     *     This DAO is used to save locationUpdate in offline data table.
     * </p>
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long saveOfflineData(OfflineData offlineData);

    /**
     * <p>
     *   Returns all offline location updates stored for the given trip.
     * </p>
     */
    @Query("select * from offlinedata where tripId=:tripId")
    List<OfflineData> getOfflineDataByTripId(String tripId);

    /**
     * <p>
     *   Deletes the trip's offline location updates recorded before the sync start time.
     * </p>
     */
    @Query("Delete From offlinedata where tripId=:tripID and strftime('%s',time)<strftime('%s',:syncStartTime)")
    int deleteTripLocationUpdate(String tripID, String syncStartTime);

    /**
     * <p>
     *   Returns the trip id of the oldest pending offline location update.
     * </p>
     */
    @Query("select tripId from offlinedata ORDER BY time ASC Limit 1 ")
    List<TripIdTuple> getPendingLocationUpdate();
}
