/*
 * Stores the long break length in minutes as given, with no range check.
 */
package com.cyviza.app.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setLongBreakDuration(minutes: Int) {
    set(UserPreferences.Keys.LONG_BREAK_DURATION, minutes)
}
