/*
 * Stores the sync completion timestamp as a Long in a mutable preferences edit, replacing any
 * earlier value.
 */
package com.cyviza.app.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setYtSyncCompletedAt(timestamp: Long) {
    this[UserPreferences.Keys.YT_SYNC_COMPLETED_AT] = timestamp
}
