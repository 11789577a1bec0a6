/*
 * Fetches details for one canonical video through the view model's repository, rethrowing any
 * failed result.
 */
package com.cyviza.app.ui.screens.player

internal class VideoDetailsFetch(
    private val viewModel: PlayerViewModel,
    private val canonical: String,
) {

    suspend operator fun invoke() =
        viewModel.videoRepository.getVideoDetails(canonical).getOrThrow()
    }
