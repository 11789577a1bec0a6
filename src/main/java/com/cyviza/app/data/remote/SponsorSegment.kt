/*
 * Holds one skip segment decoded by a Moshi-generated adapter, with defaults for fields the JSON
 * omits.
 */
package com.cyviza.app.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SponsorSegment(
    @Json(name = "segment") val segment: List<Double> = emptyList(),
    @Json(name = "UUID") val uuid: String = "",
    @Json(name = "category") val category: String = "",
    @Json(name = "actionType") val actionType: String = "skip"
) {
    /**
     * Seconds are multiplied by 1000 and truncated, so 12.3456 gives 12345; a missing element
     * gives 0.
     */
    val startTimeMs: Long get() = ((segment.getOrNull(0) ?: 0.0) * 1000).toLong()
    val endTimeMs: Long get() = ((segment.getOrNull(1) ?: 0.0) * 1000).toLong()
}
