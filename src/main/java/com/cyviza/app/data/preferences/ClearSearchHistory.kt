/*
 * Clears the saved search history by writing an empty string under its key.
 */
package com.cyviza.app.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.clearSearchHistory() {
    set(UserPreferences.Keys.SEARCH_HISTORY, "")
}
