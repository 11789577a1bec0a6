/*
 * Carries channelId from a subscription's resourceId object; when absent, it defaults to an empty
 * string.
 */
package com.cyviza.app.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YtSubscriptionResourceId(
    @Json(name = "channelId") val channelId: String = "",
)
