/*
 * Declares the Room database with six tables, one per listed entity class, and exposes one DAO per
 * table through abstract accessors that Room implements in a generated subclass. The companion
 * holds the database name as a constant string.
 */
package com.cyviza.app.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.cyviza.app.data.local.dao.DownloadDao
import com.cyviza.app.data.local.dao.PlaylistDao
import com.cyviza.app.data.local.dao.SavedVideoDao
import com.cyviza.app.data.local.dao.StudySessionDao
import com.cyviza.app.data.local.dao.SubscriptionDao
import com.cyviza.app.data.local.dao.WatchHistoryDao
import com.cyviza.app.data.local.entity.DownloadEntity
import com.cyviza.app.data.local.entity.PlaylistEntity
import com.cyviza.app.data.local.entity.SavedVideoEntity
import com.cyviza.app.data.local.entity.StudySessionEntity
import com.cyviza.app.data.local.entity.SubscriptionEntity
import com.cyviza.app.data.local.entity.WatchHistoryEntity

/**
 * Any change to an entity's columns needs a higher version number; exportSchema = false means Room
 * writes no schema JSON file at build time.
 */
@Database(
    entities = [
        PlaylistEntity::class,
        StudySessionEntity::class,
        WatchHistoryEntity::class,
        DownloadEntity::class,
        SubscriptionEntity::class,
        SavedVideoEntity::class
    ],
    version = 5,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun playlistDao(): PlaylistDao
    abstract fun studySessionDao(): StudySessionDao
    abstract fun watchHistoryDao(): WatchHistoryDao
    abstract fun downloadDao(): DownloadDao
    abstract fun subscriptionDao(): SubscriptionDao
    abstract fun savedVideoDao(): SavedVideoDao

    companion object {
        const val DATABASE_NAME = "nolightsoff_db"
    }
}
