/*
 * Stores the given uid string, replacing any previously saved value.
 */
package com.cyviza.app.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setFirebaseUid(uid: String) {
    set(UserPreferences.Keys.FIREBASE_UID, uid)
}
