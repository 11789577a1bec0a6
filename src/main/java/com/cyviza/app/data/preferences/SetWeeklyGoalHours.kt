/*
 * Stores the weekly goal hour count in a mutable preferences edit, replacing any earlier value.
 */
package com.cyviza.app.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setWeeklyGoalHours(hours: Int) {
    this[UserPreferences.Keys.WEEKLY_GOAL_HOURS] = hours
}
