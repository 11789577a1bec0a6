/*
 * Maps each preferences snapshot to the raw JSON text of the classification cache, or an empty
 * string when the key is unset.
 */
package com.cyviza.app.data.preferences

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun geminiClassificationCache(flow: Flow<Preferences>): Flow<String> =
    flow.map { it[UserPreferences.Keys.GEMINI_CLASSIFICATION_CACHE] ?: "" }
