package com.cyviza.app.domain.model

/**
 * A video or, with isPlaylist, a playlist entry, as the feed, search, channel and player show it.
 */
data class VideoItem(
    val id: String,
    val title: String,
    val channelName: String = "",
    val channelAvatarUrl: String? = null,
    val channelUrl: String? = null,
    val thumbnailUrl: String = "",
    val duration: Long = 0L,
    val viewCount: Long = 0L,
    val uploadDate: String = "",
    val description: String = "",
    val videoUrl: String = "",
    val isLiveStream: Boolean = false,
    val isPlaylist: Boolean = false,
    val playlistSize: Int = 0,
    val playlistId: String? = null,
    val playlistUrl: String? = null
)
