/*
 * Frees the player's playback only when no video URL is set, and leaves active playback alone.
 */
package com.cyviza.app

import com.cyviza.app.ui.screens.player.PlayerViewModel

internal fun releasePlaybackIfNoVideo(
    playerViewModel: PlayerViewModel,
    currentVideoUrl: String?
) {
    if (currentVideoUrl == null) {
        playerViewModel.releasePlayback()
    }
}
