/*
 * Moshi shapes for the search endpoint's answer. Every field has a default, so a missing items
 * list, id or snippet decodes to empty values instead of failing.
 */
package com.cyviza.app.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Search items carry no duration or statistics, only the snippet.
 */
@JsonClass(generateAdapter = true)
data class YouTubeSearchResponse(
    @Json(name = "items") val items: List<YouTubeSearchItem> = emptyList(),
    @Json(name = "nextPageToken") val nextPageToken: String? = null,
)

@JsonClass(generateAdapter = true)
data class YouTubeSearchItem(
    @Json(name = "id") val id: YouTubeSearchId = YouTubeSearchId(),
    @Json(name = "snippet") val snippet: YouTubeSnippet = YouTubeSnippet(),
)

/**
 * videoId stays null when the id object lacks it; toVideoItem maps that to an empty id.
 */
@JsonClass(generateAdapter = true)
data class YouTubeSearchId(
    @Json(name = "videoId") val videoId: String? = null,
)
