/*
 * Stores the profile name in a mutable preferences edit, replacing any earlier value.
 */
package com.cyviza.app.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setProfileName(name: String) {
    this[UserPreferences.Keys.PROFILE_NAME] = name
}
