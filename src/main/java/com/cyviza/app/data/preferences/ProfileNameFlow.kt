/*
 * Maps each emitted preferences snapshot to the stored profile name, or an empty string when
 * unset.
 */
package com.cyviza.app.data.preferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<Preferences>.profileNameFlow(): Flow<String> =
    map { preferences -> preferences[UserPreferences.Keys.PROFILE_NAME] ?: "" }
