/*
 * Stores playlists whose videos are kept in one comma-joined videoIds string alongside a matching
 * videoCount. The two @Transaction methods read a playlist by id, edit the id list obtained from
 * getVideoIdList, and write the row back with update. The read and the write therefore run inside
 * one database transaction.
 */
package com.cyviza.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.cyviza.app.data.local.entity.PlaylistEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PlaylistDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(playlist: PlaylistEntity): Long

    @Query("SELECT * FROM playlists ORDER BY createdAt DESC")
    fun getAllPlaylists(): Flow<List<PlaylistEntity>>

    @Query("SELECT * FROM playlists WHERE id = :id")
    suspend fun getById(id: Long): PlaylistEntity?

    @Query("SELECT * FROM playlists WHERE externalPlaylistUrl = :url LIMIT 1")
    suspend fun getByExternalPlaylistUrl(url: String): PlaylistEntity?

    @Update
    suspend fun update(playlist: PlaylistEntity)

    @Delete
    suspend fun delete(playlist: PlaylistEntity)

    @Query("DELETE FROM playlists WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Transaction
    suspend fun addVideoToPlaylist(playlistId: Long, videoId: String, thumbnailUrl: String?) {
        // A missing playlist ends the call with no write.
        val playlist = getById(playlistId) ?: return
        val currentIds = playlist.getVideoIdList().toMutableList()
        // A duplicate videoId skips the write entirely, so updatedAt stays unchanged; for example,
        // ids "a,b" plus "c" become "a,b,c" with videoCount 3.
        if (!currentIds.contains(videoId)) {
            currentIds.add(videoId)
            // A null thumbnailUrl keeps the playlist's existing thumbnail.
            update(
                playlist.copy(
                    videoIds = currentIds.joinToString(","),
                    videoCount = currentIds.size,
                    thumbnailUrl = thumbnailUrl ?: playlist.thumbnailUrl,
                    updatedAt = System.currentTimeMillis()
                )
            )
        }
    }

    @Transaction
    suspend fun removeVideoFromPlaylist(playlistId: Long, videoId: String) {
        val playlist = getById(playlistId) ?: return
        val currentIds = playlist.getVideoIdList().toMutableList()
        // remove drops only the first matching id. The row is rewritten even when the id was
        // absent, which still moves updatedAt. For example, "a,b,c" minus "b" gives "a,c" and
        // videoCount 2.
        currentIds.remove(videoId)
        update(
            playlist.copy(
                videoIds = currentIds.joinToString(","),
                videoCount = currentIds.size,
                updatedAt = System.currentTimeMillis()
            )
        )
    }
}
