/*
 * Reads and writes the downloads table, where the status strings 'queued', 'downloading' and
 * 'complete' pick out rows. The Flow queries emit again whenever the table changes, so progress
 * writes reach anyone observing the active or completed lists.
 */
package com.cyviza.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.cyviza.app.data.local.entity.DownloadEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface DownloadDao {
    /**
     * REPLACE deletes any row that conflicts on a unique key and inserts the new one; the returned
     * Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(download: DownloadEntity): Long

    @Query("SELECT * FROM downloads ORDER BY downloadedAt DESC")
    fun getAllDownloads(): Flow<List<DownloadEntity>>

    @Query("SELECT * FROM downloads WHERE status = 'complete' ORDER BY downloadedAt DESC")
    fun getCompletedDownloads(): Flow<List<DownloadEntity>>

    /**
     * Ascending order puts the oldest queued or downloading item first, unlike the newest-first
     * lists.
     */
    @Query("SELECT * FROM downloads WHERE status IN ('downloading', 'queued') ORDER BY downloadedAt ASC")
    fun getActiveDownloads(): Flow<List<DownloadEntity>>

    /**
     * LIMIT 1 returns a single row even if several downloads share a videoId, and null if there
     * are none.
     */
    @Query("SELECT * FROM downloads WHERE videoId = :videoId LIMIT 1")
    suspend fun getByVideoId(videoId: String): DownloadEntity?

    @Query("SELECT SUM(fileSize) FROM downloads WHERE status = 'complete'")
    fun getTotalStorageUsed(): Flow<Long?>

    @Update
    suspend fun update(download: DownloadEntity)

    /**
     * Writes status and progress by id without loading the row first; an unknown id changes
     * nothing.
     */
    @Query("UPDATE downloads SET status = :status, downloadProgress = :progress WHERE id = :id")
    suspend fun updateProgress(id: Long, status: String, progress: Int)

    /**
     * Room matches the row to delete by the entity's primary key.
     */
    @Delete
    suspend fun delete(download: DownloadEntity)

    @Query("DELETE FROM downloads WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("SELECT * FROM downloads WHERE id = :id")
    suspend fun getById(id: Long): DownloadEntity?
}
