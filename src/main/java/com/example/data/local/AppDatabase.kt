/*
 * Declares the Room database over eight entity tables, reached through a single DAO, and builds
 * one shared instance per process. The schema is at version 10. Because destructive fallback is
 * enabled, opening it with a version that has no migration drops and recreates the tables, which
 * loses local rows such as the offline bills and settlements.
 */
package com.example.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        GroupMetadataEntity::class,
        UserEntity::class,
        BillEntity::class,
        BillShareEntity::class,
        SettlementEntity::class,
        OfflineBill::class,
        OfflineSettlement::class,
        BillComment::class
    ],
    version = 10,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun groupDao(): GroupDao

    companion object {
        @Volatile private var INSTANCE: AppDatabase? = null

        /**
         * Double-checked locking: the volatile read skips the lock once built, and inside
         * synchronized INSTANCE is rechecked, so two racing callers share one database.
         */
        fun getDatabase(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                // This return sits inside an inline lambda, so it returns from getDatabase
                // directly.
                INSTANCE?.let { return it }
                // The application context is used so the database does not hold on to the caller's
                // activity.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "bill_split_db"
                )
                .fallbackToDestructiveMigration(true)
                .build()
                // The instance is published before the lock is released, so any caller that was
                // waiting sees it on its recheck.
                INSTANCE = instance
                instance
            }
    }
}
