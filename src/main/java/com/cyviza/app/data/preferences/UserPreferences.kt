/*
 * Persists user settings in one Preferences DataStore file named "preferences" and exposes them to
 * the rest of the app. Each setting is read through a Flow that maps the DataStore's stream of
 * snapshots to one key, putting in a default when the key is absent, so collectors get a fresh
 * value after every edit. Writes are suspend functions that each run one DataStore edit
 * transaction, mostly handing the change to extension helpers on the mutable preferences. Search
 * history and the Gemini classification cache pack whole lists into single string keys, as a
 * "|||"-joined string and as a JSON array.
 */
package com.cyviza.app.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.json.JSONArray

// Extension property on Context that creates the DataStore "preferences"
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "preferences")

/**
 * Every flow and setter goes through the same Context.dataStore delegate, so all reads and writes
 * share one file, and each edit is applied atomically before collectors see the new snapshot.
 */
@Singleton
class UserPreferences @Inject constructor(
    @ApplicationContext private val context: Context
) {
    // Keys for all the settings we store
    internal object Keys {
        /**
         * The string names are the on-disk identifiers, so renaming one makes previously stored
         * values unreachable under the new key.
         */
        val SPONSOR_BLOCK_ENABLED = booleanPreferencesKey("sponsor_block_enabled")
        val DEFAULT_QUALITY = stringPreferencesKey("default_quality")
        val FOCUS_DURATION = intPreferencesKey("focus_duration_minutes")
        val BREAK_DURATION = intPreferencesKey("break_duration_minutes")
        val LONG_BREAK_DURATION = intPreferencesKey("long_break_duration_minutes")
        val WEEKLY_GOAL_HOURS = intPreferencesKey("weekly_goal_hours")
        val STREAK_FREEZE_USED = booleanPreferencesKey("streak_freeze_used_this_week")
        val STREAK_FREEZE_WEEK = longPreferencesKey("streak_freeze_week")
        val SEARCH_HISTORY     = stringPreferencesKey("search_history")  // stored as "|||"-separated string
        val PROFILE_NAME       = stringPreferencesKey("profile_name")
        val SELECTED_GOAL      = stringPreferencesKey("selected_goal")
        val PROFILE_PHOTO_URI     = stringPreferencesKey("profile_photo_uri")
        val GEMINI_CLASSIFICATION_CACHE = stringPreferencesKey("gemini_classification_cache")
        val FIREBASE_UID          = stringPreferencesKey("firebase_uid")
        val LAST_UPDATE_DISMISSED_AT = longPreferencesKey("last_update_dismissed_at")
        val YOUTUBE_ACCESS_TOKEN     = stringPreferencesKey("youtube_access_token")
        val YT_SYNC_COMPLETED_AT    = longPreferencesKey("yt_sync_completed_at")
    }

    // ── Profile flows — "" (firebaseUid: null) means the value has never been set ─
    val profileName: Flow<String> = context.dataStore.data.profileNameFlow()

    // Has the same shape as profilePhotoUri below: an absent key emits "", so collectors cannot
    // tell an unset value from one explicitly set to "".
    val selectedGoal: Flow<String> = context.dataStore.data
        .map { it[Keys.SELECTED_GOAL] ?: "" }

    val profilePhotoUri: Flow<String> = context.dataStore.data
        .map { it[Keys.PROFILE_PHOTO_URI] ?: "" }

    // Emits null until setFirebaseUid runs, and nothing in this class removes the key afterwards.
    val firebaseUid: Flow<String?> = context.dataStore.data
        .map { it[Keys.FIREBASE_UID] }

    // ── Read a setting (returns a Flow — imagine a live stream of values) ─────
    // A Flow is like a water pipe — it keeps delivering new values
    // whenever the data changes. Subscribers automatically get updates.

    val sponsorBlockEnabled: Flow<Boolean> = context.dataStore.data
        .map { prefs -> prefs[Keys.SPONSOR_BLOCK_ENABLED] ?: true } // default: ON

    // Quality is kept as a string, defaulting to "720".
    val defaultQuality: Flow<String> = context.dataStore.data
        .map { prefs -> prefs[Keys.DEFAULT_QUALITY] ?: "720" }

    val focusDuration: Flow<Int> = context.dataStore.data.focusDurationFlow()

    // Defaults are 5 minutes for a break, 20 for a long break and 10 weekly goal hours, applied
    // only while the key has never been written.
    val breakDuration: Flow<Int> = context.dataStore.data
        .map { prefs -> prefs[Keys.BREAK_DURATION] ?: 5 }

    val longBreakDuration: Flow<Int> = context.dataStore.data
        .map { prefs -> prefs[Keys.LONG_BREAK_DURATION] ?: 20 }

    val weeklyGoalHours: Flow<Int> = context.dataStore.data
        .map { prefs -> prefs[Keys.WEEKLY_GOAL_HOURS] ?: 10 }

    // ── Search history — returns most recent first ────────────────────────────
    val searchHistory: Flow<List<String>> = context.dataStore.data
        .map { prefs ->
            val raw = prefs[Keys.SEARCH_HISTORY] ?: ""
            // A missing or whitespace-only value gives an empty list; otherwise the split keeps
            // stored order, which addSearchQuery makes newest first.
            if (raw.isBlank()) emptyList()
            else raw.split("|||").filter { it.isNotBlank() }
        }

    // ── Write settings (suspend functions — called from coroutines) ──────────

    suspend fun setProfileName(name: String) {
        // Runs inside one edit transaction, so the change is written and then emitted to
        // profileName collectors.
        context.dataStore.edit { prefs -> prefs.setProfileName(name) }
    }

    suspend fun setSelectedGoal(goal: String) {
        context.dataStore.edit { prefs -> prefs.setSelectedGoal(goal) }
    }

    suspend fun setProfilePhotoUri(uri: String) {
        context.dataStore.edit { prefs -> prefs.setProfilePhotoUri(uri) }
    }

    suspend fun setFirebaseUid(uid: String) {
        context.dataStore.edit { prefs -> prefs.setFirebaseUid(uid) }
    }

    // 0L is emitted until a dismissal time has been stored.
    val lastUpdateDismissedAt: Flow<Long> = context.dataStore.data
        .map { prefs -> prefs[Keys.LAST_UPDATE_DISMISSED_AT] ?: 0L }

    suspend fun setLastUpdateDismissedAt(timestamp: Long) {
        context.dataStore.edit { prefs -> prefs.setLastUpdateDismissedAt(timestamp) }
    }

    // ── YouTube OAuth & Sync ──────────────────────────────────────────────────
    // Stores the YouTube access token.
    val youtubeAccessToken: Flow<String?> = context.dataStore.data
        .map { prefs -> prefs[Keys.YOUTUBE_ACCESS_TOKEN] }

    // Blank (or never stored) means no token. The JVM name keeps it apart from the property's getter.
    @JvmName("youtubeAccessTokenOrEmpty")
    fun getYoutubeAccessToken(): Flow<String> = youtubeAccessToken.map { it ?: "" }

    // Passing null deletes the key, so youtubeAccessToken emits null again, while passing ""
    // stores an empty token that emits "" rather than null.
    suspend fun setYoutubeAccessToken(token: String?) {
        context.dataStore.edit { prefs ->
            if (token == null) prefs.remove(Keys.YOUTUBE_ACCESS_TOKEN)
            else prefs.setYoutubeAccessToken(token)
        }
    }

    // Tracks when the YouTube sync last completed; 0L = never.
    val ytSyncCompletedAt: Flow<Long> = context.dataStore.data
        .map { prefs -> prefs[Keys.YT_SYNC_COMPLETED_AT] ?: 0L }

    // Overwrites any earlier completion time; no method here resets it to 0L.
    suspend fun setYtSyncCompletedAt(timestamp: Long) {
        context.dataStore.edit { prefs -> prefs.setYtSyncCompletedAt(timestamp) }
    }

    suspend fun setSponsorBlockEnabled(enabled: Boolean) {
        context.dataStore.edit { prefs -> prefs.setSponsorBlockEnabled(enabled) }
    }

    suspend fun setDefaultQuality(quality: String) {
        context.dataStore.edit { prefs -> prefs.setDefaultQuality(quality) }
    }

    suspend fun setFocusDuration(minutes: Int) {
        context.dataStore.edit { prefs -> prefs.setFocusDuration(minutes) }
    }

    suspend fun setBreakDuration(minutes: Int) {
        context.dataStore.edit { prefs -> prefs.setBreakDuration(minutes) }
    }

    suspend fun setLongBreakDuration(minutes: Int) {
        context.dataStore.edit { prefs -> prefs.setLongBreakDuration(minutes) }
    }

    suspend fun setWeeklyGoalHours(hours: Int) {
        context.dataStore.edit { prefs -> prefs.setWeeklyGoalHours(hours) }
    }

    // Read-modify-write happens inside a single edit, so concurrent calls cannot lose each other's
    // entries.
    suspend fun addSearchQuery(query: String) {
        context.dataStore.edit { prefs ->
            val existing = (prefs[Keys.SEARCH_HISTORY] ?: "")
                .split("|||").filter { it.isNotBlank() && it != query }
                .take(19) // keep max 20 items (19 existing + 1 new)
            // Example: stored "a|||b|||c" and query "b" gives existing [a, c] and writes
            // "b|||a|||c"; a blank query is still written but is dropped on read by the isNotBlank
            // filter.
            val updated = (listOf(query) + existing).joinToString("|||")
            prefs[Keys.SEARCH_HISTORY] = updated
        }
    }

    // After this, searchHistory emits an empty list.
    suspend fun clearSearchHistory() {
        context.dataStore.edit { prefs -> prefs.clearSearchHistory() }
    }

    // ── Gemini classification cache ───────────────────────────────────────────
    // Entries older than 24 hours are treated as missing.
    // Format: [{query, timestamp, classification}]

    suspend fun getGeminiClassification(query: String): String? {
        // Trimming and lowercasing here means " Cats " and "cats" look up the same entry.
        val normalizedQuery = query.trim().lowercase()
        // first() takes a single snapshot of the cache rather than staying subscribed.
        val rawJson = geminiClassificationCache(context.dataStore.data).first()
        // No cache yet, or a blank one, is a miss.
        if (rawJson.isBlank()) return null
        return try {
            val arr = JSONArray(rawJson)
            val now = System.currentTimeMillis()
            for (i in 0 until arr.length()) {
                // Elements that are not JSON objects are skipped instead of failing the whole
                // lookup.
                val obj = arr.optJSONObject(i) ?: continue
                // Stored queries are only lowercased here, not trimmed, so a match needs them to
                // be saved already trimmed, as saveGeminiClassification does.
                val storedQuery = obj.optString("query").lowercase()
                // A missing timestamp reads as 0, which makes that entry count as expired.
                val timestamp = obj.optLong("timestamp")
                // Saves put the newest entry for a query first and drop older ones, so the first
                // match is the newest.
                if (storedQuery == normalizedQuery) {
                    // The limit is 86,400,000 ms; an entry saved at time 1000 is returned at now
                    // 86,401,000 but expired at 86,401,001, since the test is strictly greater.
                    return if (now - timestamp > 24 * 60 * 60 * 1000L) null
                    else obj.optString("classification")
                }
            }
            // No entry matched the query.
            null
        } catch (e: Exception) { null }
    }

    // The query is normalized the same way as in getGeminiClassification, so both agree on the
    // stored key.
    suspend fun saveGeminiClassification(query: String, classification: String) {
        val normalizedQuery = query.trim().lowercase()
        context.dataStore.edit { prefs -> prefs.saveGeminiClassification(normalizedQuery, classification) }
    }
}
