/*
 * Pairs a destination screen with its tab label and selected/unselected icons.
 */
package com.cyviza.app.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomNavItem(
    val screen: Screen,
    val label: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector
)
