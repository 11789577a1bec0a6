/*
 * Maps Data API items into the app's VideoItem. A search result is rewrapped as a YouTubeVideoItem
 * with only id and snippet, so it maps with duration 0 and view count 0.
 */
package com.cyviza.app.data.remote

import com.cyviza.app.domain.model.VideoItem
import java.time.Duration

/**
 * A blank channelId gives a null channelUrl rather than a link with an empty id.
 */
fun YouTubeVideoItem.toVideoItem(): VideoItem = VideoItem(
    id = id,
    title = snippet.title,
    channelName = snippet.channelTitle,
    channelUrl = snippet.channelId.takeIf { it.isNotBlank() }?.let { "https://www.youtube.com/channel/$it" },
    thumbnailUrl = snippet.thumbnails.bestUrl(),
    duration = parseIsoDuration(contentDetails?.duration.orEmpty()),
    viewCount = statistics?.viewCount?.toLongOrNull() ?: 0L,
    uploadDate = snippet.publishedAt,
    description = snippet.description,
    videoUrl = "https://www.youtube.com/watch?v=$id"
)

fun YouTubeSearchItem.toVideoItem(): VideoItem = YouTubeVideoItem(
    id = id.videoId.orEmpty(),
    snippet = snippet
).toVideoItem()

/** "PT1H2M3S" -> 3723; "P1DT1S" -> 86401; blank or unreadable -> 0. */
fun parseIsoDuration(iso: String): Long =
    runCatching { Duration.parse(iso).seconds }.getOrDefault(0L)

/**
 * Takes the largest thumbnail present, from maxres down to default; with none, the URL is empty.
 */
private fun YouTubeThumbnails?.bestUrl(): String =
    (this?.maxres ?: this?.standard ?: this?.high ?: this?.medium ?: this?.default)?.url.orEmpty()
