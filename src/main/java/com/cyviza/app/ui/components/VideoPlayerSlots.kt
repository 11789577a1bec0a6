/*
 * Holds ready-made slot lambdas, each a @Composable () -> Unit value: two padded 22dp icons, a
 * themed bottom-sheet drag handle and two plain back arrows. They hold no state and take no
 * parameters, so a caller passes one directly wherever a slot content lambda is expected. None of
 * the icons handles clicks, so taps must come from whatever wraps them.
 */
package com.cyviza.app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cyviza.app.ui.theme.textPrimary
import com.cyviza.app.ui.theme.textTertiary

/**
 * Padding comes before size, so the 22dp icon sits in a 42 by 38dp box (22+10+10, 22+8+8).
 * settingsIcon below matches.
 */
val backArrowIcon: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        "Back",
        modifier = Modifier
            .padding(horizontal = 10.dp, vertical = 8.dp)
            .size(22.dp),
        tint = textPrimary,
    )
}
/**
 * Uses the same padding-then-size order as backArrowIcon, so it fills the same 42 by 38dp box and
 * both line up when placed side by side.
 */
val settingsIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Settings,
        "Settings",
        modifier = Modifier
            .padding(horizontal = 10.dp, vertical = 8.dp)
            .size(22.dp),
        tint = textPrimary,
    )
}
/**
 * DragHandle is an experimental Material 3 API, which is why the opt-in is needed; only its colour
 * is changed, so its size and shape stay at the library defaults.
 */
@OptIn(ExperimentalMaterial3Api::class)
val dragHandle: @Composable () -> Unit = {
    BottomSheetDefaults.DragHandle(color = textTertiary)
}
/**
 * Non-mirrored ArrowBack, unlike backArrowIcon, so it points left even in right-to-left layouts.
 * qualityPageBackIcon is the same.
 */
val speedPageBackIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.ArrowBack,
        "Back",
        tint = textPrimary,
    )
}
/**
 * Has no padding or size modifier, so it takes the Icon default size instead of the 22dp used by
 * the padded icons above.
 */
val qualityPageBackIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.ArrowBack,
        "Back",
        tint = textPrimary,
    )
}
