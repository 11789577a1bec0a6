/*
 * Maps each emitted preferences snapshot to the stored focus duration, or 25 when none is stored.
 */
package com.cyviza.app.data.preferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<Preferences>.focusDurationFlow(): Flow<Int> =
    map { preferences -> preferences[UserPreferences.Keys.FOCUS_DURATION] ?: 25 }
