/*
 * Moshi shapes shared by the user's playlist list and playlist-item list. Every field has a
 * default, so fields that one kind of answer lacks decode as empty, zero or null.
 */
package com.cyviza.app.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Answer of both the playlists and the playlistItems lists: a playlist has itemCount, a playlist
 * entry has videoId (in contentDetails and snippet.resourceId).
 */
@JsonClass(generateAdapter = true)
data class YtPlaylistListResponse(
    @Json(name = "items") val items: List<YtPlaylistItem> = emptyList(),
    @Json(name = "nextPageToken") val nextPageToken: String? = null,
)

@JsonClass(generateAdapter = true)
data class YtPlaylistItem(
    @Json(name = "id") val id: String = "",
    @Json(name = "snippet") val snippet: YtPlaylistSnippet = YtPlaylistSnippet(),
    @Json(name = "contentDetails") val contentDetails: YtPlaylistContentDetails? = null,
)

/**
 * thumbnails uses the same size set as video snippets.
 */
@JsonClass(generateAdapter = true)
data class YtPlaylistSnippet(
    @Json(name = "title") val title: String = "",
    @Json(name = "description") val description: String = "",
    @Json(name = "channelTitle") val channelTitle: String = "",
    @Json(name = "publishedAt") val publishedAt: String = "",
    @Json(name = "thumbnails") val thumbnails: YouTubeThumbnails? = null,
    @Json(name = "resourceId") val resourceId: YtPlaylistResourceId? = null,
)

/**
 * Defaults cover whichever kind of answer lacks the field: itemCount becomes 0 on an entry and
 * videoId becomes null on a playlist.
 */
@JsonClass(generateAdapter = true)
data class YtPlaylistContentDetails(
    @Json(name = "itemCount") val itemCount: Int = 0,
    @Json(name = "videoId") val videoId: String? = null,
)

@JsonClass(generateAdapter = true)
data class YtPlaylistResourceId(
    @Json(name = "videoId") val videoId: String? = null,
)
