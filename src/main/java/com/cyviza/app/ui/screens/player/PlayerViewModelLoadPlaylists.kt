/*
 * Collects playlist lists and stores in the UI state only those with a null or blank external URL,
 * replacing the previous list on each emission.
 */
package com.cyviza.app.ui.screens.player

import com.cyviza.app.data.local.entity.PlaylistEntity
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerViewModelLoadPlaylists(
    private val model: PlayerViewModel
) : FlowCollector<List<PlaylistEntity>> {
    override suspend fun emit(value: List<PlaylistEntity>) {
        model._uiState.value = model._uiState.value.copy(
            playlists = value.filter { it.externalPlaylistUrl.isNullOrBlank() },
        )
    }
}
