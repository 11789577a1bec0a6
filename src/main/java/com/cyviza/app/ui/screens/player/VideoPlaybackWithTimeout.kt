/*
 * Runs the playback fetch with a PRELOAD_TIMEOUT_MS limit, turning a timeout or any thrown failure
 * into null so the caller can fall back to details.
 */
package com.cyviza.app.ui.screens.player

import kotlinx.coroutines.withTimeout

internal class VideoPlaybackWithTimeout(
    private val viewModel: PlayerViewModel,
    private val canonical: String,
) {

    suspend operator fun invoke() = runCatching {
        withTimeout(PlayerViewModel.PRELOAD_TIMEOUT_MS) { VideoPlaybackFetch(viewModel, canonical).invoke() }
    }.getOrNull()
    }
