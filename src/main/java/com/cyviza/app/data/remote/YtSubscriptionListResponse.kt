/*
 * One page of a subscription list; an absent items parses as an empty list, and an absent
 * nextPageToken stays null.
 */
package com.cyviza.app.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YtSubscriptionListResponse(
    @Json(name = "items") val items: List<YtSubscriptionItem> = emptyList(),
    @Json(name = "nextPageToken") val nextPageToken: String? = null,
)
