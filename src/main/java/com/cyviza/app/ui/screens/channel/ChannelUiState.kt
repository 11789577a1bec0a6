/*
 * Holds one immutable snapshot of the channel screen; the defaults describe the initial loading
 * state, with only the Home tab available and no channel, videos or error yet.
 */
package com.cyviza.app.ui.screens.channel

import com.cyviza.app.domain.model.ChannelInfo
import com.cyviza.app.domain.model.VideoItem

data class ChannelUiState(
    val channel: ChannelInfo? = null,
    val videos: List<VideoItem> = emptyList(),
    val activeTab: ChannelTab = ChannelTab.HOME,
    val availableTabs: List<ChannelTab> = listOf(ChannelTab.HOME),
    val sections: Map<ChannelTab, List<VideoItem>> = emptyMap(),
    val playlists: List<VideoItem> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null
)
