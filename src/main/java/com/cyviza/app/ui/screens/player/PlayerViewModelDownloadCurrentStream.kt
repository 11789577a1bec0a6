package com.cyviza.app.ui.screens.player

import android.content.Context
import com.cyviza.app.data.local.entity.DownloadEntity
import com.cyviza.app.domain.model.VideoItem
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Downloads current resolved stream to in-app storage (filesDir/downloads). Not public Movies/Download.
internal class PlayerViewModelDownloadCurrentStream(
    private val model: PlayerViewModel,
    private val context: Context,
    private val streamUrl: String,
    private val video: VideoItem
) {
    suspend fun run(scope: CoroutineScope) {
                // Any URL containing ".m3u8", even in its query, is saved with the m3u8 extension.
                // Every other URL is saved as mp4.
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
                    videoTitle = video.title,
                    channelName = video.channelName,
                    thumbnailUrl = video.thumbnailUrl,
                    duration = video.duration,
                    filePath = targetFile.absolutePath,
                    fileSize = 0L,
                    quality = model._uiState.value.currentQuality,
                    state = "downloading",
                    progress = 1,
                    streamUrl = video.videoUrl
                )
                val downloadId = model.downloadRepository.addDownload(download)
                model._uiState.value = model._uiState.value.copy(downloadInProgress = true, downloadProgress = 1, downloadStatusText = "Download started")
                try {
                    val job = scope.launch(Dispatchers.IO) {
                        PlayerViewModelDownloadJob(model, streamUrl, targetFile, downloadId).run(this)
                    }
                    // The job is registered under downloadId before join, so it can be found by id
                    // while it runs.
                    model.downloadJobs[downloadId] = job
                    job.join()
                    // Entry removed meanwhile: leave state untouched
                    val existing = model.downloadRepository.getById(downloadId) ?: return
                    // Size is read from disk only after the job has finished writing.
                    model.downloadRepository.updateDownload(existing.copy(state = "completed", progress = 100, fileSize = targetFile.length()))
                    model._uiState.value = model._uiState.value.copy(
                        downloadInProgress = false,
                        downloadProgress = 100,
                        downloadStatusText = "Saved to in-app Downloads",
                    )
                    model.downloadJobs.remove(downloadId)
                } catch (e: Exception) {
                    // Any exception marks the row failed at 0 and drops the job entry, so the map
                    // never keeps a finished download.
                    model.downloadRepository.updateProgress(downloadId, "failed", 0)
                    model._uiState.value = model._uiState.value.copy(downloadInProgress = false, downloadProgress = 0, downloadStatusText = "Download failed. Try another quality.")
                    model.downloadJobs.remove(downloadId)
                }
    }
}
