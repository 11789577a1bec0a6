package com.cyviza.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * videoIds holds the playlist's video ids joined with ","; videoCount is kept equal to their number.
 */
@Entity(tableName = "playlists")
data class PlaylistEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val name: String,
    val description: String = "",
    val thumbnailUrl: String? = null,
    val externalPlaylistUrl: String? = null,
    val videoIds: String = "",
    val videoCount: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
) {
    // "".split gives [""], so empty pieces are dropped.
    fun getVideoIdList(): List<String> = videoIds.split(",").filter { it.isNotEmpty() }
}
