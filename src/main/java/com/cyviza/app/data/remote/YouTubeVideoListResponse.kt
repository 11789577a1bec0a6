/*
 * Moshi shapes for a video list from the keyed Data API, which toVideoItem turns into VideoItem.
 * Defaults let partial answers decode. An item without contentDetails or statistics keeps them
 * null, and the mapper then uses duration 0 and view count 0.
 */
package com.cyviza.app.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Answer of the Data API's videos list (chart=mostPopular or id=...).
 */
@JsonClass(generateAdapter = true)
data class YouTubeVideoListResponse(
    @Json(name = "items") val items: List<YouTubeVideoItem> = emptyList(),
    @Json(name = "nextPageToken") val nextPageToken: String? = null,
)

/**
 * Here id is a plain string, unlike search results, whose id is an object holding videoId.
 */
@JsonClass(generateAdapter = true)
data class YouTubeVideoItem(
    @Json(name = "id") val id: String = "",
    @Json(name = "snippet") val snippet: YouTubeSnippet = YouTubeSnippet(),
    @Json(name = "contentDetails") val contentDetails: YouTubeContentDetails? = null,
    @Json(name = "statistics") val statistics: YouTubeStatistics? = null,
)

/**
 * Search results reuse this snippet. A blank channelId leaves channelUrl null in the mapper, and
 * thumbnails may be absent.
 */
@JsonClass(generateAdapter = true)
data class YouTubeSnippet(
    @Json(name = "title") val title: String = "",
    @Json(name = "description") val description: String = "",
    @Json(name = "channelId") val channelId: String = "",
    @Json(name = "channelTitle") val channelTitle: String = "",
    @Json(name = "publishedAt") val publishedAt: String = "",
    @Json(name = "thumbnails") val thumbnails: YouTubeThumbnails? = null,
)

/**
 * duration is ISO-8601, e.g. "PT1H2M3S".
 */
@JsonClass(generateAdapter = true)
data class YouTubeContentDetails(
    @Json(name = "duration") val duration: String = "",
)

/**
 * The API sends counts as strings.
 */
@JsonClass(generateAdapter = true)
data class YouTubeStatistics(
    @Json(name = "viewCount") val viewCount: String? = null,
)
