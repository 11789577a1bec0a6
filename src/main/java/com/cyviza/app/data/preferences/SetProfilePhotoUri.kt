/*
 * Stores the profile photo URI string in a mutable preferences edit, replacing any earlier value.
 */
package com.cyviza.app.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setProfilePhotoUri(uri: String) {
    this[UserPreferences.Keys.PROFILE_PHOTO_URI] = uri
}
