package com.cyviza.app.ui.screens.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyviza.app.data.repository.SearchRepository
import com.cyviza.app.domain.StudyContentPolicy
import com.cyviza.app.util.AnalyticsHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val searchRepository: SearchRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    private var suggestionJob: Job? = null

    private fun loadSearchHistory() {
        viewModelScope.launch {
            val history = searchRepository.getSearchHistory()
            _uiState.value = _uiState.value.copy(searchHistory = history)
        }
    }

    fun setSearchActive(active: Boolean) {
        // Closing search clears the query, results, suggestions and flags. Opening keeps whatever
        // session was already there.
        _uiState.value = _uiState.value.copy(
            isSearchActive = active,
            searchQuery = if (active) _uiState.value.searchQuery else "",
            searchResults = if (active) _uiState.value.searchResults else emptyList(),
            searchSuggestions = if (active) _uiState.value.searchSuggestions else emptyList(),
            isClassifying = if (active) _uiState.value.isClassifying else false,
            hasSearched = if (active) _uiState.value.hasSearched else false,
            isQueryBlocked = if (active) _uiState.value.isQueryBlocked else false
        )
        if (active) loadSearchHistory()
    }

    fun clearSearchSession() {
        _uiState.value = _uiState.value.copy(
            searchQuery = "",
            searchResults = emptyList(),
            searchSuggestions = emptyList(),
            isSearching = false,
            isClassifying = false,
            hasSearched = false,
            isQueryBlocked = false
        )
    }

    fun onSearchQueryChange(query: String) {
        _uiState.value = _uiState.value.copy(searchQuery = query)
        
        // Debounced suggestions
        suggestionJob?.cancel()
        // Queries shorter than 2 characters clear suggestions right away, with no request.
        if (query.length >= 2) {
            suggestionJob = viewModelScope.launch {
                // Each keystroke cancels the previous job. A query replaced within 300 ms never
                // reaches getSuggestions, and stale results can't overwrite newer ones.
                delay(300)
                val suggestions = searchRepository.getSuggestions(query)
                _uiState.value = _uiState.value.copy(searchSuggestions = suggestions)
            }
        } else {
            _uiState.value = _uiState.value.copy(searchSuggestions = emptyList())
        }
    }

    fun onSearchSubmit(query: String) {
        // Blank queries are ignored, leaving state untouched.
        if (query.isBlank()) return

        viewModelScope.launch {
            // isClassifying covers the isQueryAllowed check. Old results stay visible until that
            // check or the search replaces them.
            _uiState.value = _uiState.value.copy(
                searchQuery = query,
                searchSuggestions = emptyList(),
                isSearching = false,
                isClassifying = true,
                hasSearched = true,
                isQueryBlocked = false
            )

            val isAllowed = searchRepository.isQueryAllowed(query)
            if (!isAllowed) {
                _uiState.value = _uiState.value.copy(
                    isClassifying = false,
                    isQueryBlocked = true,
                    searchResults = emptyList()
                )
                // A blocked query is never searched or logged, and the history isn't reloaded.
                return@launch
            }

            _uiState.value = _uiState.value.copy(
                isSearching = true,
                isClassifying = false
            )
            
            AnalyticsHelper.logSearch(query)
            val result = searchRepository.search(query)
            result.onSuccess { videos ->
                val filtered = videos.filter { StudyContentPolicy.passesAppFilters(it) }
                _uiState.value = _uiState.value.copy(
                    searchResults = filtered,
                    isSearching = false
                )
            }.onFailure { error ->
                _uiState.value = _uiState.value.copy(
                    error = error.message,
                    isSearching = false
                )
            }
            // Runs after both success and failure, so the history reflects the query the
            // repository just handled.
            loadSearchHistory()
        }
    }
}
