/*
 * Holds one immutable snapshot of the home screen: the feed with its loading, refresh, paging and
 * error flags, the chosen category and the profile details.
 */
package com.cyviza.app.ui.screens.home

import com.cyviza.app.domain.model.VideoItem

/**
 * isLoading starts as true, so a new state shows as loading.
 */
data class HomeUiState(
    val feedVideos: List<VideoItem> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
    val selectedCategory: String = "all",
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isPaginationExhausted: Boolean = false,
    // Personalization
    val selectedGoal: String = "general",
    val profileName: String = "",
    val profilePhotoUri: String = "",
    val isOnboarded: Boolean = false,
)
