/*
 * Stores the break length in minutes as given, with no range check.
 */
package com.cyviza.app.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setBreakDuration(minutes: Int) {
    set(UserPreferences.Keys.BREAK_DURATION, minutes)
}
