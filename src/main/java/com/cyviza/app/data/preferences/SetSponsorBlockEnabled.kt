/*
 * Stores the sponsor-block enabled flag in a mutable preferences edit, replacing any earlier
 * value.
 */
package com.cyviza.app.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setSponsorBlockEnabled(enabled: Boolean) {
    this[UserPreferences.Keys.SPONSOR_BLOCK_ENABLED] = enabled
}
