/*
 * Stores the YouTube access token string in a mutable preferences edit, replacing any earlier
 * value.
 */
package com.cyviza.app.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setYoutubeAccessToken(token: String) {
    this[UserPreferences.Keys.YOUTUBE_ACCESS_TOKEN] = token
}
