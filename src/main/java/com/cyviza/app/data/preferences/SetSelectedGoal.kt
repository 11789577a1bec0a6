/*
 * Stores the selected goal string in a mutable preferences edit, replacing any earlier value.
 */
package com.cyviza.app.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setSelectedGoal(goal: String) {
    this[UserPreferences.Keys.SELECTED_GOAL] = goal
}
