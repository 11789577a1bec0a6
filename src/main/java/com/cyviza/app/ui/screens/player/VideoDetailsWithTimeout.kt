/*
 * Runs the details fetch with a DETAILS_TIMEOUT_MS limit, turning a timeout or any thrown failure
 * into null instead of an exception.
 */
package com.cyviza.app.ui.screens.player

import kotlinx.coroutines.withTimeout

internal class VideoDetailsWithTimeout(
    private val viewModel: PlayerViewModel,
    private val canonical: String,
) {

    suspend operator fun invoke() = runCatching {
        withTimeout(PlayerViewModel.DETAILS_TIMEOUT_MS) { VideoDetailsFetch(viewModel, canonical).invoke() }
    }.getOrNull()
    }
