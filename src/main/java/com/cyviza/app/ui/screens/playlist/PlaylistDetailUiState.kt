package com.cyviza.app.ui.screens.playlist

import com.cyviza.app.domain.model.VideoItem

// ── UI State ──────────────────────────────────────────────────────────────────

data class PlaylistDetailUiState(
    val videos    : List<VideoItem> = emptyList(),
    val isLoading : Boolean         = true,
    val error     : String?         = null
)
