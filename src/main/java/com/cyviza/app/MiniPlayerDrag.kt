/*
 * Accumulates horizontal drag deltas into the mini player's offset state and ignores vertical
 * movement.
 */
package com.cyviza.app

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.trackMiniPlayerDrag(
    miniPlayerOffsetX: MutableState<Float>
) {
    detectDragGestures(
        onDrag = { change, offset ->
            change.consume()
            miniPlayerOffsetX.value += offset.x
        }
    )
}
