/*
 * Declares the Room operations on custom_sharedPreference that CustomSharedPreferenceHelper uses:
 * an insert that replaces on conflict, a lookup by key and a value update by key.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.DaoInterfaces;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.CustomSharedPreference;

import java.util.List;

/**
 * All DataAcess for CustomSharedPreferences API
 */
@Dao
public interface CustomSharedPreferenceDao {

    /**
     * Saves a key/value pair, replacing any existing row on conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long savePreference(CustomSharedPreference customSharedPreference);

    /**
     * Returns an empty list when no row has this key.
     */
    @Query("Select * from custom_sharedPreference where keyName=:key")
    List<CustomSharedPreference> getKeyValue(String key);

    /**
     * Returns how many rows changed, 0 when the key is absent; SQLite column names ignore case, so
     * KeyName and keyName name the same column.
     */
    @Query("Update custom_sharedPreference set value=:value where KeyName=:keyName")
    int update(String keyName, String value);
}
