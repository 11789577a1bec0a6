package com.cyviza.app.util

import com.cyviza.app.domain.model.VideoItem

/**
 * i.ytimg.com's small variants (default, mqdefault, hqdefault) become sddefault (640x480); the
 * query string signs only the old variant, so it is dropped. Other URLs stay as they are.
 */
fun VideoItem.withSharpThumbnail(): VideoItem {
    val sharp = thumbnailUrl.replace(Regex("^(https?://i\\d*\\.ytimg\\.com/.*)/(default|mqdefault|hqdefault)\\.(jpg|webp)(\\?.*)?$"), "$1/sddefault.$3")
    return if (sharp == thumbnailUrl) this else copy(thumbnailUrl = sharp)
}

@JvmName("withSharpThumbnailOf")
fun withSharpThumbnail(item: VideoItem): VideoItem = item.withSharpThumbnail()
