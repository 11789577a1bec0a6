/*
 * Records the dismissal timestamp as a long, overwriting the one saved before.
 */
package com.cyviza.app.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setLastUpdateDismissedAt(timestamp: Long) {
    set(UserPreferences.Keys.LAST_UPDATE_DISMISSED_AT, timestamp)
}
