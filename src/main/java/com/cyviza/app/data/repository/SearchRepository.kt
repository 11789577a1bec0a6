package com.cyviza.app.data.repository

import android.util.Log
import com.cyviza.app.data.preferences.UserPreferences
import com.cyviza.app.data.remote.GeminiQueryClassifier
import com.cyviza.app.data.remote.NewPipeExtractorWrapper
import com.cyviza.app.domain.StudyContentPolicy
import com.cyviza.app.domain.model.VideoItem
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

@Singleton
class SearchRepository @Inject constructor(
    private val extractor: NewPipeExtractorWrapper,
    private val userPreferences: UserPreferences,
    private val geminiQueryClassifier: GeminiQueryClassifier
) {

    /**
     * Check if a search query is allowed in Study Mode.
     * 1. First checks locally (keyword filters) for instant results
     * 2. If neither local filter decides, asks Gemini to classify the query
     * 3. Caches Gemini's result so the same query is never classified twice
     */
    suspend fun isQueryAllowed(query: String): Boolean {
        // A blank query is allowed before any filter or classifier runs.
        if (query.isBlank()) return true

        // 1. Fast local check first (no API cost)
        if (StudyContentPolicy.isClearlyNonStudyQuery(query)) {
            // This check runs before the study whitelist, so a query that matches both local
            // filters is blocked.
            Log.d("SearchRepository", "Query blocked by local non-study filter: $query")
            return false
        }

        // 2. Check local whitelist — if clearly educational, allow without API call
        if (StudyContentPolicy.isStudyQuery(query)) {
            Log.d("SearchRepository", "Query allowed by local study filter: $query")
            return true
        }

        // 3. Check cache — has Gemini already classified this exact query?
        val cached = userPreferences.getGeminiClassification(query)
        if (cached != null) {
            // Any cached value other than "STUDY" blocks the query.
            val allowed = cached == "STUDY"
            Log.d("SearchRepository", "Query '$query' cached as: $cached")
            return allowed
        }

        // 4. Ask Gemini (fail-closed: unknown queries are blocked)
        return try {
            val classification = geminiQueryClassifier.classify(query)
            if (classification != null) {
                // Only non-null results are cached, so a null result or an exception is retried on
                // the next call for the same query.
                userPreferences.saveGeminiClassification(query, classification)
                Log.d("SearchRepository", "Gemini classified '$query' as: $classification")
                classification == "STUDY"
            } else {
                // No classification, so do not allow an unverified Study Mode search.
                Log.w("SearchRepository", "Gemini returned null for '$query', blocking for safety")
                false
            }
        } catch (e: Exception) {
            Log.e("SearchRepository", "Gemini failed for '$query', blocking for safety", e)
            false
        }
    }

    suspend fun search(query: String): Result<List<VideoItem>> {
        return try {
            // The query is saved to history before the extractor runs, so it is stored even when
            // the search fails.
            userPreferences.addSearchQuery(query)
            val results = extractor.search(query)
            Result.success(results)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getSuggestions(query: String): List<String> {
        return try {
            // Suggestions pass only the local non-study filter, never the Gemini check.
            extractor.getSearchSuggestions(query)
                .filter { suggestion ->
                    !StudyContentPolicy.isClearlyNonStudyQuery(suggestion)
                }
        } catch (e: Exception) {
            emptyList()
        }
    }

    suspend fun getSearchHistory(): List<String> {
        // This takes the current history once rather than observing later changes.
        return userPreferences.searchHistory.first()
    }

    suspend fun clearSearchHistory() {
        userPreferences.clearSearchHistory()
    }
}
