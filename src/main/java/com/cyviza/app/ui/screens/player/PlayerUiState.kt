/*
 * Holds everything the player screen shows as one immutable snapshot, with defaults for an idle,
 * empty screen before any video has loaded.
 */
package com.cyviza.app.ui.screens.player

import com.cyviza.app.data.local.entity.PlaylistEntity
import com.cyviza.app.data.remote.SponsorSegment
import com.cyviza.app.domain.model.CommentItem
import com.cyviza.app.domain.model.VideoItem

/**
 * As a data class, copy() can change some fields and keep the rest; currentQuality starts at
 * "Auto", the first entry of availableQualities, and video, streamUrl, error and
 * downloadFeedbackMessage stay null until something sets them.
 */
data class PlayerUiState(
    val video: VideoItem? = null,
    val streamUrl: String? = null,
    val relatedVideos: List<VideoItem> = emptyList(),
    val sponsorSegments: List<SponsorSegment> = emptyList(),
    val comments: List<CommentItem> = emptyList(),
    val isLoading: Boolean = false,
    val isPlaybackLoading: Boolean = false,
    val error: String? = null,
    val isPlaying: Boolean = false,
    val sponsorBlockEnabled: Boolean = false,
    val isSaved: Boolean = false,
    val isCommentsLoading: Boolean = false,
    val isDescriptionExpanded: Boolean = false,
    val commentCount: Int = 0,
    val playlists: List<PlaylistEntity> = emptyList(),
    val showPlaylistPicker: Boolean = false,
    val commentSortBy: String = "top",
    // Download state
    val currentQuality: String = "Auto",
    val availableQualities: List<String> = listOf("Auto", "1080p", "720p", "480p", "360p", "240p", "144p"),
    val isDownloadInProgress: Boolean = false,
    val downloadProgress: Int = 0,
    val downloadFeedbackMessage: String? = null,
)
