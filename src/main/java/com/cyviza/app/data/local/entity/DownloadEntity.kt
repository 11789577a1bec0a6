package com.cyviza.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * status holds one of the literals DownloadDao's queries filter on; a row with any other value
 * shows only in the full list.
 */
@Entity(tableName = "downloads")
data class DownloadEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val videoId: String,
    val title: String,
    val channelName: String = "",
    val thumbnailUrl: String,
    val duration: Long = 0L,
    val filePath: String,
    val fileSize: Long = 0L,
    val quality: String = "",
    val status: String = STATUS_DOWNLOADING,
    val downloadProgress: Int = 0,
    val streamUrl: String = "",
    val downloadedAt: Long = System.currentTimeMillis()
) {
    companion object {
        const val STATUS_QUEUED = "queued"
        const val STATUS_DOWNLOADING = "downloading"
        const val STATUS_COMPLETE = "complete"
        const val STATUS_FAILED = "failed"
    }
}
