/*
 * Starts the playback and details requests at the same time on the IO dispatcher and awaits
 * playback first, using details only when playback yields null. A found video is written to the
 * view model's UI state with loading cleared before the stream URL is resolved. The returned
 * triple holds the video, the stream URL and whether that URL is missing.
 */
package com.cyviza.app.ui.screens.player

import com.cyviza.app.domain.model.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** Loads playback data and video details in parallel, preferring the playback result. */
internal class VideoLoader(
    private val viewModel: PlayerViewModel,
    private val canonical: String,
) {

    suspend fun load(): Triple<VideoItem?, String?, Boolean> = coroutineScope {
        val playbackDef = async(Dispatchers.IO) {
            VideoPlaybackWithTimeout(viewModel, canonical).invoke()
        }
        val detailsDef = async(Dispatchers.IO) {
            VideoDetailsWithTimeout(viewModel, canonical).invoke()
        }
        val playbackResult = playbackDef.await()
        if (playbackResult != null) {
            // Playback already carries the video, so the pending details request is dropped.
            detailsDef.cancel()
            val (v, stream) = playbackResult
            viewModel._uiState.value = viewModel._uiState.value.copy(video = v, isLoading = false)
            val url = if (stream.isNullOrBlank()) viewModel.fetchStreamUrlWithFallbacks(v.videoUrl) else stream
            return@coroutineScope Triple(v, url, url.isNullOrBlank())
        }
        val videoOnly = detailsDef.await()
        if (videoOnly != null) {
            viewModel._uiState.value = viewModel._uiState.value.copy(video = videoOnly, isLoading = false)
            val fallbackStream = viewModel.fetchStreamUrlWithFallbacks(videoOnly.videoUrl)
            Triple(videoOnly, fallbackStream, fallbackStream.isNullOrBlank())
        } else {
            // Both requests failed or timed out, so there is no video and no URL, and the URL is
            // flagged as missing.
            Triple(null, null, true)
        }
    }
    }
