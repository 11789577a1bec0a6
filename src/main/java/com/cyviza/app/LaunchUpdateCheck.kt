/*
 * Runs the update check in a new coroutine on the given scope, so the caller returns at once while
 * showUpdateIfAvailable sets the dialog state later.
 */
package com.cyviza.app

import androidx.compose.runtime.MutableState
import com.cyviza.app.data.remote.UpdateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun launchUpdateCheck(
    scope: CoroutineScope,
    activity: MainActivity,
    updateInfo: MutableState<UpdateInfo?>,
    showUpdateDialog: MutableState<Boolean>
) {
    scope.launch {
        showUpdateIfAvailable(activity, updateInfo, showUpdateDialog)
    }
}
