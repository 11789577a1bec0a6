/*
 * An absent title or description parses as an empty string, while an absent resourceId or
 * thumbnails stays null, so readers must null-check before reaching channelId.
 */
package com.cyviza.app.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YtSubscriptionSnippet(
    @Json(name = "title") val title: String = "",
    @Json(name = "description") val description: String = "",
    @Json(name = "resourceId") val resourceId: YtSubscriptionResourceId? = null,
    @Json(name = "thumbnails") val thumbnails: YouTubeThumbnails? = null,
)
