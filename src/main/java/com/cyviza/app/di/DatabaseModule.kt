/*
 * Builds one Room AppDatabase for the whole app and hands each of its DAOs to Hilt, so callers can
 * inject a DAO without holding the database itself.
 */
package com.cyviza.app.di

import android.content.Context
import androidx.room.Room
import com.cyviza.app.data.local.AppDatabase
import com.cyviza.app.data.local.dao.DownloadDao
import com.cyviza.app.data.local.dao.PlaylistDao
import com.cyviza.app.data.local.dao.SavedVideoDao
import com.cyviza.app.data.local.dao.StudySessionDao
import com.cyviza.app.data.local.dao.SubscriptionDao
import com.cyviza.app.data.local.dao.WatchHistoryDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase {
        // With destructive fallback, Room drops and recreates the tables when the stored schema
        // version has no matching migration, so local data is lost instead of the open failing.
        return Room.databaseBuilder(
            context,
            AppDatabase::class.java,
            AppDatabase.DATABASE_NAME
        ).fallbackToDestructiveMigration().build()
    }

    /**
     * DAO providers are unscoped: each injection calls the accessor again, but every call goes
     * through the single scoped database.
     */
    @Provides
    fun provideWatchHistoryDao(db: AppDatabase): WatchHistoryDao = db.watchHistoryDao()

    @Provides
    fun provideDownloadDao(db: AppDatabase): DownloadDao = db.downloadDao()

    @Provides
    fun provideStudySessionDao(db: AppDatabase): StudySessionDao = db.studySessionDao()

    @Provides
    fun providePlaylistDao(db: AppDatabase): PlaylistDao = db.playlistDao()

    @Provides
    fun provideSavedVideoDao(db: AppDatabase): SavedVideoDao = db.savedVideoDao()

    @Provides
    fun provideSubscriptionDao(db: AppDatabase): SubscriptionDao = db.subscriptionDao()
}
