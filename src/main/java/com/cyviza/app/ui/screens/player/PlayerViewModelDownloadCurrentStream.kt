package com.cyviza.app.ui.screens.player

import android.content.Context
import com.cyviza.app.data.local.entity.DownloadEntity
import com.cyviza.app.domain.model.VideoItem
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

// Downloads current resolved stream to in-app storage (filesDir/downloads). Not public Movies/Download.
internal class PlayerViewModelDownloadCurrentStream(
    private val model: PlayerViewModel,
    private val context: Context,
    private val streamUrl: String,
    private val video: VideoItem
) {
    suspend fun run(scope: CoroutineScope) {
                // Any URL containing ".m3u8", even in its query, gets the m3u8 extension and fails
                // below. Every other URL is saved as mp4.
                val ext = if (streamUrl.contains(".m3u8", ignoreCase = true)) "m3u8" else "mp4"
                // The video id prefix keeps videos with the same title apart. Downloading the same
                // video again with the same extension writes to the same file.
                val safeName = "${video.id}_${model.sanitizeForFilename(video.title)}.$ext"
                // Internal app storage only — invisible to gallery / file managers
                val downloadsDir = File(context.filesDir, "downloads").also { it.mkdirs() }
                val targetFile = File(downloadsDir, safeName)
                // The row is inserted before any bytes arrive, with progress 1 so the UI shows it
                // as started. fileSize stays 0 until completion.
                val download = DownloadEntity(
                    videoId = video.id,
                    title = video.title,
                    channelName = video.channelName,
                    thumbnailUrl = video.thumbnailUrl,
                    duration = video.duration,
                    filePath = targetFile.absolutePath,
                    fileSize = 0L,
                    quality = model._uiState.value.currentQuality,
                    status = DownloadEntity.STATUS_DOWNLOADING,
                    downloadProgress = 1,
                    streamUrl = video.videoUrl
                )
                val downloadId = model.downloadRepository.addDownload(download)
                model._uiState.value = model._uiState.value.copy(isDownloadInProgress = true, downloadProgress = 1, downloadFeedbackMessage = "Download started")
                try {
                    // An HLS playlist's text alone is no video, so such a stream fails here.
                    if (ext == "m3u8") throw IOException("HLS stream")
                    // async holds a failed transfer for await below instead of handing it to the
                    // scope's uncaught handler.
                    val job = scope.async(Dispatchers.IO) {
                        PlayerViewModelDownloadJob(model, streamUrl, targetFile, downloadId).run(this)
                    }
                    // The job is registered under downloadId before await, so it can be found by id
                    // while it runs.
                    model.downloadJobs[downloadId] = job
                    // A failed transfer is rethrown into the catch below. A cancelled one returns
                    // here, deleting the file and the row: a cancel from the screen reports itself,
                    // and a cancelled scope (the screen left) runs no cancel function.
                    try { job.await() } catch (e: CancellationException) {
                        targetFile.delete()
                        withContext(NonCancellable) { model.downloadRepository.deleteById(downloadId) }
                        return
                    }
                    // Entry removed meanwhile: leave state untouched
                    val existing = model.downloadRepository.getById(downloadId) ?: return
                    // Size is read from disk only after the job has finished writing.
                    model.downloadRepository.updateDownload(existing.copy(status = DownloadEntity.STATUS_COMPLETE, downloadProgress = 100, fileSize = targetFile.length()))
                    model._uiState.value = model._uiState.value.copy(
                        isDownloadInProgress = false,
                        downloadProgress = 100,
                        downloadFeedbackMessage = "Saved to in-app Downloads",
                    )
                    model.downloadJobs.remove(downloadId)
                } catch (e: Exception) {
                    // Any exception marks the row failed at 0 and drops the job entry, so the map
                    // never keeps a finished download.
                    model.downloadRepository.updateProgress(downloadId, DownloadEntity.STATUS_FAILED, 0)
                    model._uiState.value = model._uiState.value.copy(isDownloadInProgress = false, downloadProgress = 0, downloadFeedbackMessage = "Download failed. Try another quality.")
                    model.downloadJobs.remove(downloadId)
                }
    }
}
