/*
 * Asks the update checker about the running version and, if a newer release exists and no
 * dismissal happened in the last 24 hours, puts it into the dialog state.
 */
package com.cyviza.app

import androidx.compose.runtime.MutableState
import com.cyviza.app.data.remote.UpdateInfo
import kotlinx.coroutines.flow.first

internal suspend fun showUpdateIfAvailable(
    activity: MainActivity,
    updateInfo: MutableState<UpdateInfo?>,
    showUpdateDialog: MutableState<Boolean>
) {
    val currentVersion = BuildConfig.VERSION_NAME
    try {
        val latest = activity.updateChecker.checkForUpdate(currentVersion)
        // A null result and a result with no update both stop here.
        if (latest?.isUpdateAvailable() != true) return

        // Check if dismissed recently (24h cooldown)
        val lastDismissed = activity.userPreferences.lastUpdateDismissedAt.first()

        // The window is 86,400,000 ms, so a dismissal 23 hours ago still keeps the dialog hidden.
        if (System.currentTimeMillis() - lastDismissed > 24 * 60 * 60 * 1000L) {
            updateInfo.value = latest
            showUpdateDialog.value = true
        }
    } catch (_: Exception) {
        // Silently fail
    }
}
