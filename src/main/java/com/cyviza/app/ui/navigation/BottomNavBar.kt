/*
 * Builds the bottom navigation bar from bottomNavItems and sends tab taps to the
 * NavHostController. The selected tab comes from the route of the current back stack entry, which
 * is observed as state so the bar recomposes after every navigation. A tap on an unselected tab
 * pops back to the graph's start destination, saving state, and then restores the target's saved
 * state, so each tab keeps its own screens between visits.
 */
package com.cyviza.app.ui.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.cyviza.app.ui.theme.darkSurface
import com.cyviza.app.ui.theme.darkSurfaceVariant
import com.cyviza.app.ui.theme.primaryGold
import com.cyviza.app.ui.theme.textSecondary

/**
 * The four tabs of bottomNavItems in a 56 dp bar (the mini player sits 56 dp up to clear it).
 * Tapping Home always calls onHomeClick, so a re-tap scrolls the feed to the top.
 */
@Composable
fun BottomNavBar(
    navController: NavHostController,
    onHomeClick: () -> Unit
) {
    // currentBackStackEntryAsState turns back-stack changes into Compose state, so the highlight
    // also follows navigation that does not start from this bar.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // This is null before the graph has a destination, and then no tab matches. Matching uses the
    // exact route string, so any screen whose route is not one of the tab routes leaves every tab
    // unselected.
    val currentRoute = navBackStackEntry?.destination?.route

    // The Box paints darkSurface behind the system navigation bar and pads for it. The bar itself
    // gets WindowInsets(0), so the inset is not applied a second time and the bar keeps its fixed
    // height.
    Box(modifier = Modifier.background(darkSurface).navigationBarsPadding()) {
        NavigationBar(
            modifier = Modifier.height(56.dp),
            containerColor = darkSurface,
            windowInsets = WindowInsets(0)
        ) {
            bottomNavItems.forEach { item ->
                val selected = currentRoute == item.screen.route
                NavigationBarItem(
                    selected = selected,
                    onClick = {
                        if (item.screen == Screen.Home) onHomeClick()
                        if (!selected) {
                            // Navigation runs only for an unselected tab. Re-tapping the current
                            // tab does nothing here apart from the Home callback above.
                            navController.navigate(item.screen.route) {
                                // Popping to the start destination with saveState keeps the back
                                // stack short, and it saves the popped screens so a later
                                // restoreState can bring them back.
                                popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                                // If the destination is already on top, this stops a second copy
                                // of it being pushed.
                                launchSingleTop = true
                                // This brings back whatever was saved for this tab the last time
                                // another tab was chosen.
                                restoreState = true
                            }
                        }
                    },
                    icon = {
                        Icon(if (selected) item.selectedIcon else item.unselectedIcon, contentDescription = null)
                    },
                    label = { Text(item.label) },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = primaryGold,
                        selectedTextColor = primaryGold,
                        indicatorColor = darkSurfaceVariant,
                        unselectedIconColor = textSecondary,
                        unselectedTextColor = textSecondary
                    )
                )
            }
        }
    }
}
