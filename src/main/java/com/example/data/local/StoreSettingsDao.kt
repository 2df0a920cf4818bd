/*
 * Reads and replaces the single settings row in store_settings. Both reads return null until a row
 * with id 'main' has been saved.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.StoreSettings
import kotlinx.coroutines.flow.Flow

@Dao
interface StoreSettingsDao {
    @Query("SELECT * FROM store_settings WHERE id = 'main' LIMIT 1")
    suspend fun getSettings(): StoreSettings?

    @Query("SELECT * FROM store_settings WHERE id = 'main' LIMIT 1")
    fun getSettingsFlow(): Flow<StoreSettings?>

    /**
     * On a key conflict, REPLACE removes the existing row and inserts this one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveSettings(settings: StoreSettings)
}
