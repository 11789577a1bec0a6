/*
 * Moshi model for one subscription entry; parsing fails if the required snippet is absent.
 */
package com.cyviza.app.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YtSubscriptionItem(
    @Json(name = "snippet") val snippet: YtSubscriptionSnippet,
)
