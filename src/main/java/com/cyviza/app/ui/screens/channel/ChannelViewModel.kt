/*
 * Loads one channel's details and its item list through VideoRepository and publishes both as a
 * single ChannelUiState. It sorts the items into per-tab sections and works out which tabs to
 * offer. The screen calls loadChannel first, then setActiveTab, which only accepts tabs that this
 * load decided to offer.
 */
package com.cyviza.app.ui.screens.channel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyviza.app.data.repository.VideoRepository
import com.cyviza.app.domain.StudyContentPolicy
import com.cyviza.app.domain.model.VideoItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ChannelViewModel @Inject constructor(
    private val videoRepository: VideoRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ChannelUiState())
    val uiState: StateFlow<ChannelUiState> = _uiState.asStateFlow()

    fun loadChannel(channelUrl: String) {
        viewModelScope.launch {
            // Replacing the whole state, rather than copying it, clears the previous channel,
            // videos and error before a new load.
            _uiState.value = ChannelUiState(isLoading = true)

            // Both requests run one after the other in the same coroutine, so the video request
            // starts only once the info result has been applied.
            videoRepository.getChannelInfo(channelUrl).fold(
                onSuccess = { info ->
                    _uiState.value = _uiState.value.copy(channel = info, isLoading = false)
                },
                onFailure = { e ->
                    _uiState.value = _uiState.value.copy(isLoading = false, error = e.message)
                },
            )

            // On failure, the error is shown, as for the info step.
            videoRepository.getChannelVideos(channelUrl).fold(
                onSuccess = { videos ->
                    val sections = buildSections(videos)
                    val playlists = sections[ChannelTab.PLAYLISTS].orEmpty()
                    val tabs = buildList {
                        add(ChannelTab.HOME)
                        // HOME and ABOUT are always offered, and VIDEOS and PLAYLISTS only when
                        // they have items; a channel with only playlists gets HOME, PLAYLISTS,
                        // ABOUT.
                        if (sections[ChannelTab.VIDEOS].orEmpty().isNotEmpty()) {
                            add(ChannelTab.VIDEOS)
                        }
                        if (playlists.isNotEmpty()) {
                            add(ChannelTab.PLAYLISTS)
                        }
                        // videoCount counts every non-playlist item before policy filtering and
                        // de-duplication, so it can differ from the VIDEOS section size.
                        add(ChannelTab.ABOUT)
                    }
                    _uiState.value = _uiState.value.copy(
                        channel = _uiState.value.channel?.copy(
                            videoCount = videos.count { !it.isPlaylist }.toLong(),
                        ) ?: _uiState.value.channel,
                        videos = videos,
                        activeTab = ChannelTab.HOME,
                        availableTabs = tabs,
                        sections = sections,
                        playlists = playlists,
                    )
                },
                onFailure = { e -> _uiState.value = _uiState.value.copy(error = e.message) },
            )
        }
    }

    fun setActiveTab(tab: ChannelTab) {
        // Tabs not in availableTabs are ignored, so the active tab stays one that has content.
        if (tab !in _uiState.value.availableTabs) return
        _uiState.value = _uiState.value.copy(activeTab = tab)
    }

    /** Groups the policy-approved items into the content shown on each channel tab. */
    private fun buildSections(all: List<VideoItem>): Map<ChannelTab, List<VideoItem>> {
        // Policy filtering happens before the split, so no section holds rejected items.
        val policyApproved = all.filter(StudyContentPolicy::passesAppFilters)
        val playlists = policyApproved
            .filter { it.isPlaylist }
            .distinctBy { it.id }

        val uploads = policyApproved
            .filter { !it.isPlaylist }
            .distinctBy { it.id }

        // Ties in viewCount keep their original order, because sortedByDescending is stable.
        val popular = uploads.sortedByDescending { it.viewCount }.take(12)
        val playlistPreviews = playlists.take(4)

        // With 30 uploads and 6 playlists, home holds the 12 most-viewed uploads followed by 4
        // playlists, 16 items in all. Because the key includes the kind, an upload and a playlist
        // with the same id are both kept.
        val home = (popular + playlistPreviews)
            .distinctBy { "${it.isPlaylist}_${it.id}" }

        // ABOUT always maps to an empty list.
        return mapOf(
            ChannelTab.HOME to home,
            ChannelTab.VIDEOS to uploads,
            ChannelTab.PLAYLISTS to playlists,
            ChannelTab.ABOUT to emptyList(),
        )
    }
}
