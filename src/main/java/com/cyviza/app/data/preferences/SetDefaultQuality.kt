/*
 * Stores the default quality string as given, replacing any earlier value.
 */
package com.cyviza.app.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setDefaultQuality(quality: String) {
    set(UserPreferences.Keys.DEFAULT_QUALITY, quality)
}
