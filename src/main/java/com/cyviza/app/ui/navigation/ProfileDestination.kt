package com.cyviza.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.cyviza.app.ui.screens.profile.ProfileScreen

// Content of the profile destination in the navigation graph
internal val profileDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ProfileScreen()
}
