/*
 * Runs the home screen. On start it reads the saved profile to decide whether onboarding is done,
 * and the onboarding calls save a profile and a goal before the feed is loaded. The feed is built
 * in batches: optional trending items, plus one page from each goal-specific search query,
 * filtered, merged and appended to the feed. Each query keeps its own page cursor in feedCursors,
 * lastGoal records which goal those cursors belong to, and feedJob holds the one batch allowed to
 * run at a time. All feed code reads selectedGoal from _uiState, so the goal must be in the state
 * before loadFeed is called.
 */
package com.cyviza.app.ui.screens.home

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseUser
import com.cyviza.app.data.preferences.UserPreferences
import com.cyviza.app.data.repository.AuthRepository
import com.cyviza.app.data.repository.SearchRepository
import com.cyviza.app.data.repository.VideoRepository
import com.cyviza.app.data.repository.YouTubeSyncRepository
import com.cyviza.app.domain.StudyContentPolicy
import com.cyviza.app.domain.model.VideoItem
import com.cyviza.app.util.AnalyticsHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.schabi.newpipe.extractor.Page

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val videoRepository: VideoRepository,
    private val searchRepository: SearchRepository,
    private val userPreferences: UserPreferences,
    private val authRepository: AuthRepository,
    private val youtubeSyncRepository: YouTubeSyncRepository
) : ViewModel() {

    /**
     * Paging state for one search query. A null nextPage with exhausted false means the first page
     * has not been fetched yet. exhausted becomes true once a page comes back with no next page,
     * and that query is then skipped.
     */
    private data class NpFeedCursor(
        var nextPage: Page? = null,
        var exhausted: Boolean = false
    )

    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    /**
     * Keys are the search strings, which are the second element of each pair from
     * getQueriesForGoal, not the display labels.
     */
    private val feedCursors = mutableMapOf<String, NpFeedCursor>()

    /**
     * The goal the current cursors were built for. loadFeed compares the state's goal with it to
     * choose between a full refresh and a first load.
     */
    private var lastGoal: String = ""

    /** The batch in flight; a refresh cancels it, so an older batch never lands on a newer feed. */
    private var feedJob: Job? = null

    init {
        checkOnboarding()
    }

    /**
     * Each preference is read once through first(). A non-blank saved name counts as finished
     * onboarding, and the feed loads only then.
     */
    private fun checkOnboarding() {
        viewModelScope.launch {
            val name = userPreferences.profileName.first()
            val goal = userPreferences.selectedGoal.first()
            val photoUri = userPreferences.profilePhotoUri.first()
            val hasName = name.isNotBlank()
            _uiState.value = _uiState.value.copy(
                isOnboarded = hasName,
                selectedGoal = goal,
                profileName = name,
                profilePhotoUri = photoUri
            )
            if (hasName) {
                loadFeed()
            }
        }
    }

    fun completeOnboarding(name: String, goal: String) {
        viewModelScope.launch {
            userPreferences.setProfileName(name)
            userPreferences.setSelectedGoal(goal)
            AnalyticsHelper.logGoalSelected(goal)
            // The goal is placed in the state before loadFeed runs, because loadFeed takes the
            // goal from the state and not from the preferences.
            _uiState.value = _uiState.value.copy(
                isOnboarded = true,
                selectedGoal = goal,
                profileName = name
            )
            loadFeed()
        }
    }

    /**
     * Saves the Google profile, the Firebase UID and the goal locally,
     * then marks onboarding as done and loads the feed.
     */
    fun completeGoogleOnboarding(displayName: String, photoUrl: String, uid: String, goal: String) {
        viewModelScope.launch {
            userPreferences.setProfileName(displayName)
            userPreferences.setProfilePhotoUri(photoUrl)
            userPreferences.setFirebaseUid(uid)
            userPreferences.setSelectedGoal(goal)
            AnalyticsHelper.logGoalSelected(goal)
            _uiState.value = _uiState.value.copy(
                isOnboarded = true,
                selectedGoal = goal,
                profileName = displayName,
                profilePhotoUri = photoUrl
            )
            loadFeed()
        }
    }

    /**
     * Check if returning user by matching Firebase UID. If it matches and a goal is saved, skip onboarding.
     */
    fun checkReturningGoogleUser(displayName: String, photoUrl: String, uid: String): Boolean {
        // The check runs asynchronously, so the returned value is always false
        viewModelScope.launch {
            // Nothing changes unless both the stored UID matches and a non-blank goal was saved.
            // In that case the stored goal is used, while the name and photo are replaced with the
            // values just passed in.
            val storedUid = userPreferences.firebaseUid.first()
            val storedGoal = userPreferences.selectedGoal.first()
            
            if (storedUid == uid && storedGoal.isNotBlank()) {
                // Returning user with full setup
                userPreferences.setProfileName(displayName)
                userPreferences.setProfilePhotoUri(photoUrl)
                _uiState.value = _uiState.value.copy(
                    isOnboarded = true,
                    selectedGoal = storedGoal,
                    profileName = displayName,
                    profilePhotoUri = photoUrl
                )
                loadFeed()
            }
        }
        return false
    }

    /**
     * A changed goal forces a full refresh. With the same goal, a fetch happens only when the feed
     * is empty, so calling this again on a loaded feed does nothing.
     */
    fun loadFeed() {
        val goal = _uiState.value.selectedGoal
        if (goal != lastGoal) {
            refresh()
        } else {
            if (_uiState.value.feedVideos.isEmpty()) {
                loadInitialFeed(goal)
            }
        }
    }

    fun refresh() {
        val goal = _uiState.value.selectedGoal
        lastGoal = goal
        feedCursors.clear()
        // Three of the goal's five queries are picked at random. For example, for "jee" this might
        // be the PYQ, marathon and playlist searches, and each starts with a fresh cursor.
        val queries = getQueriesForGoal(goal).shuffled().take(3)
        queries.forEach { feedCursors[it.second] = NpFeedCursor() }
        
        // isRefreshing and isLoading stay true until the batch finishes, and loadMore is blocked
        // while they are set.
        _uiState.value = _uiState.value.copy(
            feedVideos = emptyList(),
            isLoading = true,
            isRefreshing = true,
            isLoadingMore = false,
            error = null,
            isPaginationExhausted = false
        )

        fetchNextFeedBatch(goal)
    }

    /**
     * Same setup as refresh, but it leaves isRefreshing, isLoadingMore and isPaginationExhausted
     * as they are.
     */
    private fun loadInitialFeed(goal: String) {
        lastGoal = goal
        feedCursors.clear()
        val queries = getQueriesForGoal(goal).shuffled().take(3)
        queries.forEach { feedCursors[it.second] = NpFeedCursor() }
        
        _uiState.value = _uiState.value.copy(
            feedVideos = emptyList(),
            isLoading = true,
            error = null
        )

        fetchNextFeedBatch(goal)
    }

    fun loadMore() {
        // Any load already in flight makes this return. Without the guard, fetchNextFeedBatch
        // would cancel the running batch and start another one.
        if (_uiState.value.isLoading || _uiState.value.isLoadingMore || _uiState.value.isRefreshing) return

        // If all current cursors are exhausted, rotate into a different query set to keep the feed going
        if (_uiState.value.isPaginationExhausted) {
            // Exhausted cursors stay in the map and are skipped later. Rotation only adds fresh
            // cursors next to them.
            rotateFeedQueries(_uiState.value.selectedGoal)
        }

        // Setting isLoadingMore first makes the batch treat itself as a continuation, so no
        // trending items are fetched.
        _uiState.value = _uiState.value.copy(isLoadingMore = true)
        fetchNextFeedBatch(_uiState.value.selectedGoal)
    }

    private fun rotateFeedQueries(goal: String) {
        val currentQueries = feedCursors.keys.toSet()
        // This takes up to four queries not yet in the map. Starting with three of five queries,
        // the first rotation adds the remaining two.
        val availablePool = getQueriesForGoal(goal).map { it.second }.filter { it !in currentQueries }.shuffled().take(4)
        
        if (availablePool.isNotEmpty()) {
            availablePool.forEach { feedCursors[it] = NpFeedCursor() }
        } else {
            // Every query for this goal is already in use; restart a random set of them
            val allQueries = getQueriesForGoal(goal).map { it.second }.shuffled().take(4)
            allQueries.forEach { feedCursors[it] = NpFeedCursor() }
        }
        
        // Reset pagination flag
        _uiState.value = _uiState.value.copy(isPaginationExhausted = false)
    }

    private fun fetchNextFeedBatch(goal: String) {
        // Cancelling the previous batch before launching the next means only the newest batch
        // writes to the state.
        feedJob?.cancel()
        feedJob = viewModelScope.launch {
            try {
                val existingVideos = _uiState.value.feedVideos
                // Trending is fetched only when the feed is empty and this is not a load-more
                // call.
                val isFirstLoad = existingVideos.isEmpty() && !_uiState.value.isLoadingMore
                
                // Fetch trending on initial load
                val trendingItems = if (isFirstLoad) {
                    videoRepository.getTrending().getOrNull()
                        ?.filter { isContentAllowed(it) }
                        ?.distinctBy { it.id } ?: emptyList()
                } else emptyList()

                // Each cursor is queried concurrently. The async children inherit viewModelScope's
                // main dispatcher, so the cursor fields are written on the main thread after each
                // request resumes.
                val searchResults = feedCursors.map { (query, cursor) ->
                    async {
                        if (cursor.exhausted) return@async emptyList()
                        val pageResult = videoRepository.searchNewPipePage(query, cursor.nextPage)
                        // A failed request leaves the cursor untouched, so the next batch asks for
                        // the same page again.
                        if (pageResult.isSuccess) {
                            val (items, next) = pageResult.getOrNull()!!
                            cursor.nextPage = next
                            if (next == null) cursor.exhausted = true
                            items.filter { isContentAllowed(it) }.sortedByDescending { softGoalRelevance(it, goal) }
                        } else emptyList()
                    }
                }.awaitAll().flatten()

                // distinctBy keeps the first occurrence, so an id found in both lists keeps its
                // trending copy. The merged batch is then shuffled.
                val combined = (trendingItems + searchResults)
                    .distinctBy { it.id }
                    .shuffled()
                
                // This is true only when there is at least one cursor and every cursor is
                // exhausted. An empty map never reports exhaustion.
                val isExhausted = feedCursors.isNotEmpty() && feedCursors.values.all { it.exhausted }
                val hadNewItems = combined.isNotEmpty()
                
                // The new items are appended to the feed snapshot taken when this batch started.
                _uiState.value = _uiState.value.copy(
                    feedVideos = existingVideos + combined,
                    isLoading = false,
                    isRefreshing = false,
                    isLoadingMore = false,
                    error = null,
                    isPaginationExhausted = isExhausted
                )
                
                // The error shows when the batch found nothing and the feed is still empty, whether
                // every cursor has reached its last page or every request failed.
                if (!hadNewItems && existingVideos.isEmpty()) {
                    _uiState.value = _uiState.value.copy(
                        error = "Could not load videos. Check your connection and pull to refresh."
                    )
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a batch cancelled by a newer one is not
                // reported as an error by the general catch below.
                throw e
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    isRefreshing = false,
                    isLoadingMore = false,
                    error = e.message ?: "Failed to load smart feed"
                )
            }
        }
    }

    /**
     * Each pair is a label and a search string, and only the search string is used here. Matching
     * ignores case, and any unknown goal gets the general education list. Every branch has five
     * entries.
     */
    private fun getQueriesForGoal(goal: String): List<Pair<String, String>> {
        return when (goal.lowercase()) {
            "jee" -> listOf(
                "Lectures for JEE" to "JEE Main Advanced Physics Chemistry Maths full lecture",
                "One Shots & Quick Revision" to "JEE one shot revision physics chemistry maths",
                "Marathon Sessions" to "JEE marathon live class physics chemistry maths",
                "Previous Year Solutions" to "JEE PYQ solutions physics chemistry maths",
                "Top Playlists for JEE" to "JEE full course playlist physics chemistry maths"
            )
            "ssc" -> listOf(
                "Lectures for SSC" to "SSC CGL CHSL full lecture reasoning quant english gk",
                "One Shots & Quick Revision" to "SSC one shot revision reasoning quant",
                "Marathon Sessions" to "SSC marathon live class gk quant reasoning",
                "Previous Year Solutions" to "SSC CGL CHSL previous year paper solutions",
                "Top Playlists for SSC" to "SSC full course playlist preparation"
            )
            "neet" -> listOf(
                "Lectures for NEET" to "NEET Biology Physics Chemistry full lecture NCERT",
                "One Shots & Quick Revision" to "NEET one shot revision biology physics chemistry",
                "Marathon Sessions" to "NEET marathon live class biology physics chemistry",
                "Previous Year Solutions" to "NEET PYQ solutions biology physics chemistry",
                "Top Playlists for NEET" to "NEET full course playlist biology physics chemistry"
            )
            "upsc" -> listOf(
                "Lectures for UPSC" to "UPSC Polity History Geography Economy full lecture",
                "One Shots & Quick Revision" to "UPSC one shot revision polity history geography",
                "Marathon Sessions" to "UPSC marathon live class IAS IPS",
                "Previous Year Solutions" to "UPSC Prelims Mains PYQ solutions",
                "Top Playlists for UPSC" to "UPSC full course playlist IAS preparation"
            )
            "board" -> listOf(
                "Lectures for Boards" to "CBSE ICSE Board class 10 12 full lecture",
                "One Shots & Quick Revision" to "Board exam one shot revision class 10 12",
                "Marathon Sessions" to "Board exam marathon live class",
                "Previous Year Solutions" to "CBSE class 10 12 previous year question solutions",
                "Top Playlists for Boards" to "CBSE Board full course playlist class 10 12"
            )
            else -> listOf(
                "Educational Lectures" to "Educational full course lecture university",
                "Science & Tech" to "Science explained full documentary",
                "Study Skills" to "Study skills improvement full guide",
                "General Knowledge" to "General knowledge education tutorial",
                "Top Playlists" to "Educational full course playlist"
            )
        }
    }

    /**
     * Trending items and search results both pass through this same filter before they reach the
     * feed.
     */
    private fun isContentAllowed(video: VideoItem): Boolean {
        return StudyContentPolicy.passesAppFilters(video)
    }

    /**
     * Keywords are matched as plain substrings of the lowercased title, description and channel
     * name, so a keyword also counts when it sits inside a longer word.
     */
    private fun softGoalRelevance(video: VideoItem, goal: String): Int {
        val text = video.title.lowercase()
        val channel = video.channelName.lowercase()
        val desc = video.description.lowercase()
        
        var score = 0
        val keywords = when (goal.lowercase()) {
            "jee" -> listOf("jee", "iit", "main", "advanced", "physics", "chemistry", "maths", "mathematics")
            "ssc" -> listOf("ssc", "cgl", "chsl", "mts", "reasoning", "aptitude", "quant", "general knowledge", "english")
            "neet" -> listOf("neet", "biology", "botany", "zoology", "physics", "chemistry", "ncert", "aiims")
            "upsc" -> listOf("upsc", "ias", "ips", "polity", "history", "geography", "economy", "current affairs", "csat")
            "board" -> listOf("board", "cbse", "icse", "class 10", "class 12", "class 11", "ncert")
            else -> listOf("education", "lecture", "study", "course", "tutorial", "science", "history")
        }

        // Each keyword adds 2 for a title match, 1 for a description match and 3 for a channel
        // match. For "jee", the title "JEE Physics one shot" gives 2+2, and the channel "IIT
        // Physics" gives 3+3, for a total of 10.
        for (kw in keywords) {
            if (text.contains(kw)) score += 2
            if (desc.contains(kw)) score += 1
            if (channel.contains(kw)) score += 3
        }

        // Continuing that example, 10 becomes 100, and a playlist gets 20 more, for 120. The
        // playlist bonus is worth as much as two title hits.
        return score * 10 + if (video.isPlaylist) 20 else 0
    }

    /**
     * The sign-in result is passed straight through from the repository, and it may hold a null
     * user on success.
     */
    suspend fun performGoogleSignIn(context: Context): Result<FirebaseUser?> {
        return authRepository.signInWithGoogle(context)
    }

    fun triggerYouTubeSync() {
        // The sync's outcome is not read here. The job is tied to the ViewModel's scope and is
        // cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            youtubeSyncRepository.syncAll()
        }
    }
}
