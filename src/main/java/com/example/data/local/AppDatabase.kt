/*
 * Declares the Room database with its four DAO accessors and lazily builds one shared instance per
 * process.
 */
package com.example.data.local

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class AppDatabase : RoomDatabase() {
    abstract fun productDao(): ProductDao

    abstract fun categoryDao(): CategoryDao

    abstract fun orderDao(): OrderDao

    abstract fun storeSettingsDao(): StoreSettingsDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * One database per process; later calls return the first instance whatever context they pass.
         */
        fun getInstance(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                // Rechecked inside the lock so two threads that both saw null still build only one
                // database.
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "accessory_bazaar.db")
                    .build()
                    .also { INSTANCE = it }
            }
    }
}
