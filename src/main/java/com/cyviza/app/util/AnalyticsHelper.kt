/*
 * Sends named app events with string parameters to Firebase Analytics. Every public method goes
 * through log, which sends only after init has stored an instance.
 */
package com.cyviza.app.util

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Events are dropped until init is called.
 */
object AnalyticsHelper {

    /**
     * Null until init. log uses a safe call here, so events sent before init are lost, not queued.
     */
    private var analytics: FirebaseAnalytics? = null

    fun init(firebaseAnalytics: FirebaseAnalytics) {
        analytics = firebaseAnalytics
    }

    fun logAppOpen() = log("app_open")

    fun logGoalSelected(goal: String) = log("goal_selected", "goal" to goal)

    fun logGoalChanged(oldGoal: String, newGoal: String) =
        log("goal_changed", "old_goal" to oldGoal, "new_goal" to newGoal)

    fun logSearch(query: String) = log("search", "search_term" to query)

    fun logPlaylistSaved(name: String) = log("playlist_saved", "playlist_name" to name)

    fun logVideoPlayed(videoUrl: String, title: String) =
        log("video_played", "video_url" to videoUrl, "video_title" to title)

    /**
     * Each pair becomes a string extra under its key. If a key appears twice, the later value
     * wins, because putString overwrites.
     */
    private fun log(event: String, vararg params: Pair<String, String>) {
        val bundle = Bundle()
        params.forEach { (key, value) -> bundle.putString(key, value) }
        analytics?.logEvent(event, bundle)
    }
}
