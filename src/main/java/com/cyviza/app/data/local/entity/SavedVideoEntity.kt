package com.cyviza.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * savedAt defaults to each instance's construction time, in epoch milliseconds.
 */
@Entity(tableName = "saved_videos")
data class SavedVideoEntity(
    @PrimaryKey val videoId: String,
    val title: String,
    val channelName: String,
    val channelAvatarUrl: String? = null,
    val thumbnailUrl: String,
    val duration: Long = 0L,
    val viewCount: Long = 0L,
    val videoUrl: String,
    val uploadDate: String = "",
    val savedAt: Long = System.currentTimeMillis()
)
