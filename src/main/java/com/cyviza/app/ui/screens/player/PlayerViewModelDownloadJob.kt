/*
 * Copies the bytes at streamUrl into targetFile, writing a percent to the download row and to the
 * UI state after each buffer read. The loop ends when the input is exhausted or the given scope
 * stops being active, and both streams are closed either way.
 */
package com.cyviza.app.ui.screens.player

import com.cyviza.app.data.local.entity.DownloadEntity
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

internal class PlayerViewModelDownloadJob(
    private val model: PlayerViewModel,
    private val streamUrl: String,
    private val targetFile: File,
    private val downloadId: Long
) {
    suspend fun run(scope: CoroutineScope) {
            val url = URL(streamUrl)
            val connection = url.openConnection()
            connection.connectTimeout = 12000
            connection.readTimeout = 12000
            connection.connect()
            val contentLength = connection.contentLengthLong
            connection.getInputStream().use { input ->
                FileOutputStream(targetFile).use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    var total = 0L
                    var bytes = 0
                    while (scope.isActive && input.read(buffer).also { bytes = it } >= 0) {
                        output.write(buffer, 0, bytes)
                        total += bytes
                        // The percent is total*100/contentLength kept within 1..100: 512 of 2048
                        // bytes gives 25, and 10 of 2048 gives 0, which is raised to 1.
                        val progress = if (contentLength > 0L) {
                            ((total * 100L) / contentLength).toInt().coerceIn(1, 100)
                        } else {
                            // With an unknown (-1) or zero length, a fixed 50 is reported for
                            // every read.
                            50
                        }
                        model.downloadRepository.updateProgress(downloadId, DownloadEntity.STATUS_DOWNLOADING, progress)
                        model._uiState.update { it.copy(downloadProgress = progress) }
                    }
                    output.flush()
                }
            }
    }
}
