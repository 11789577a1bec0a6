/*
 * Groups found videos, suggestion strings and a nullable next-page value.
 */
package com.cyviza.app.domain.model

data class SearchResult(
    val videos: List<VideoItem> = emptyList(),
    val suggestions: List<String> = emptyList(),
    val nextPage: String? = null
)
