/*
 * Defines the Room table watch_history, holding at most one row per video because videoId is the
 * primary key.
 */
package com.cyviza.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * watchedAt defaults to the epoch-millisecond time when the object is built, not when it is
 * stored.
 */
@Entity(tableName = "watch_history")
data class WatchHistoryEntity(
    @PrimaryKey val videoId: String,
    val title: String,
    val channelName: String,
    val channelAvatarUrl: String? = null,
    val thumbnailUrl: String,
    val duration: Long = 0L,
    val viewCount: Long = 0L,
    val videoUrl: String,
    val watchedAt: Long = System.currentTimeMillis(),
    val progressSeconds: Long = 0L,
    val uploadDate: String = ""
)
