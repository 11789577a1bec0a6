/*
 * Holds one immutable snapshot of search. SearchViewModel replaces it through copy, and
 * SearchScreen chooses its view from the flags.
 */
package com.cyviza.app.ui.screens.search

import com.cyviza.app.domain.model.VideoItem

data class SearchUiState(
    val isSearchActive: Boolean = false,
    val searchQuery: String = "",
    val searchResults: List<VideoItem> = emptyList(),
    val searchSuggestions: List<String> = emptyList(),
    val searchHistory: List<String> = emptyList(),
    val isSearching: Boolean = false,
    val isClassifying: Boolean = false,
    val hasSearched: Boolean = false,
    val isQueryBlocked: Boolean = false,
    val error: String? = null
)
