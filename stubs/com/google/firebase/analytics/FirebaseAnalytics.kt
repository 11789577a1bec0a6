// Stands in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): takes the app's events, prints a
// line for each and keeps them in memory (loggedEvents) instead of sending them.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    private val events = mutableListOf<Pair<String, Bundle?>>()

    @Suppress("DEPRECATION")
    fun logEvent(name: String, params: Bundle?) {
        synchronized(events) { events += name to params }
        println("[analytics] $name ${params?.keySet().orEmpty().sorted().associateWith { params?.get(it) }}")
    }

    /** The events taken so far, oldest first. */
    fun loggedEvents(): List<Pair<String, Bundle?>> = synchronized(events) { events.toList() }

    companion object {
        private val shared by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = shared
    }
}
