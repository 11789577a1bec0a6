/*
 * Moshi shapes for the Data API's thumbnail sizes. Any size may be absent, and bestUrl picks the
 * largest one present.
 */
package com.cyviza.app.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YouTubeThumbnails(
    @Json(name = "default") val default: YouTubeThumbnail? = null,
    @Json(name = "medium") val medium: YouTubeThumbnail? = null,
    @Json(name = "high") val high: YouTubeThumbnail? = null,
    @Json(name = "standard") val standard: YouTubeThumbnail? = null,
    @Json(name = "maxres") val maxres: YouTubeThumbnail? = null,
)

/**
 * width and height decode to 0 when missing; bestUrl reads only url.
 */
@JsonClass(generateAdapter = true)
data class YouTubeThumbnail(
    @Json(name = "url") val url: String = "",
    @Json(name = "width") val width: Int = 0,
    @Json(name = "height") val height: Int = 0,
)
