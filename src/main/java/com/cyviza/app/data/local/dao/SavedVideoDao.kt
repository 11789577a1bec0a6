/*
 * Keeps the saved_videos list. Rows are saved and removed by videoId, and the list and count Flows
 * emit again on every change.
 */
package com.cyviza.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cyviza.app.data.local.entity.SavedVideoEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SavedVideoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(video: SavedVideoEntity)

    @Query("SELECT * FROM saved_videos ORDER BY savedAt DESC")
    fun getAllSaved(): Flow<List<SavedVideoEntity>>

    /**
     * EXISTS yields 0 or 1, which Room maps to the Boolean.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM saved_videos WHERE videoId = :videoId)")
    suspend fun isSaved(videoId: String): Boolean

    @Query("SELECT COUNT(*) FROM saved_videos")
    fun getCount(): Flow<Int>

    /**
     * Deletes every row with that videoId; if none match, nothing happens.
     */
    @Query("DELETE FROM saved_videos WHERE videoId = :videoId")
    suspend fun unsave(videoId: String)

    @Query("DELETE FROM saved_videos")
    suspend fun clearAll()
}
