/*
 * Room entity for a string key-value table.
 */
package com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "custom_sharedPreference")
public class CustomSharedPreference {

    /**
     * The key name is the primary key, so the table holds at most one row per name; what a second
     * insert with the same name does depends on the DAO's conflict rule.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "KeyName")
    private String keyName;
    @ColumnInfo(name = "Value")
    private String value;

    @NonNull
    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(@NonNull String keyName) {
        this.keyName = keyName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
