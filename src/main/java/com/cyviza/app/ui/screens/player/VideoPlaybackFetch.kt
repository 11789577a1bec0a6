/*
 * Fetches a video and its optional stream URL from the view model's repository, throwing if the
 * result failed.
 */
package com.cyviza.app.ui.screens.player

import com.cyviza.app.domain.model.VideoItem

internal class VideoPlaybackFetch(
    private val viewModel: PlayerViewModel,
    private val canonical: String,
) {

    suspend operator fun invoke(): Pair<VideoItem, String?> =
        viewModel.videoRepository.getVideoForPlayback(canonical).getOrThrow()
    }
