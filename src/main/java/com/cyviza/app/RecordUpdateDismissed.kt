/*
 * Stores the current time as the dismissal moment, which starts the 24-hour cooldown in
 * showUpdateIfAvailable.
 */
package com.cyviza.app

internal suspend fun recordUpdateDismissed(
    activity: MainActivity
) {
    activity.userPreferences.setLastUpdateDismissedAt(System.currentTimeMillis())
}
