/*
 * Snaps the mini player's horizontal drag offset back to zero when the player is not minimized or
 * has no video.
 */
package com.cyviza.app

import androidx.compose.runtime.MutableState
import com.cyviza.app.ui.screens.player.PlayerViewState

private fun resetMiniPlayerOffset(
    playerViewState: PlayerViewState,
    currentVideoUrl: String?,
    miniPlayerOffsetX: MutableState<Float>
) {
    if (playerViewState != PlayerViewState.MINIMIZED || currentVideoUrl == null) {
        miniPlayerOffsetX.value = 0f
    }
}
