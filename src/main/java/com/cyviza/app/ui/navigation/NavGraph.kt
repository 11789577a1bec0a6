/*
 * Builds the app's navigation graph: a NavHost that starts at the Home route and maps each Screen
 * route to its screen composable. Every destination gets callbacks that either hand a video URL to
 * the shared SharedPlayerViewModel or move through the back stack via navController, so playback
 * started from any screen goes through one player view model. The Channel and PlaylistDetail
 * routes carry string arguments that are URL-decoded here before they reach their screens. The
 * Profile destination's content comes from profileDestination.
 */
package com.cyviza.app.ui.navigation

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.cyviza.app.ui.screens.channel.ChannelScreen
import com.cyviza.app.ui.screens.downloads.DownloadsScreen
import com.cyviza.app.ui.screens.home.HomeScreen
import com.cyviza.app.ui.screens.home.SharedHomeViewModel
import com.cyviza.app.ui.screens.library.LibraryScreen
import com.cyviza.app.ui.screens.player.SharedPlayerViewModel
import com.cyviza.app.ui.screens.playlist.PlaylistDetailScreen
import com.cyviza.app.ui.screens.search.SearchScreen

import java.net.URLDecoder

/**
 * The caller owns the controller and both view models, so each destination reuses the same
 * instances rather than creating its own.
 */
@Composable
fun NavGraph(
    navController: NavHostController,
    innerPadding: PaddingValues,
    sharedPlayerViewModel: SharedPlayerViewModel,
    sharedHomeViewModel: SharedHomeViewModel
) {
    // innerPadding is applied once on the NavHost, so every destination is inset by the same
    // padding. Enter and exit are 200 ms fades; pop transitions are not set here and fall back to
    // the NavHost defaults.
    NavHost(
        navController = navController,
        startDestination = Screen.Home.route,
        modifier = Modifier.padding(innerPadding),
        enterTransition = { fadeIn(animationSpec = tween(200)) },
        exitTransition = { fadeOut(animationSpec = tween(200)) }
    ) {
        composable(Screen.Home.route) {
            // The lambda is keyed on the view model, so it keeps the same identity across
            // recompositions and is rebuilt only if a different view model instance is passed in.
            // That stability lets HomeScreen skip recomposing when nothing else changed.
            val onVideoClick = remember(sharedPlayerViewModel) {
                { videoUrl: String -> sharedPlayerViewModel.playVideo(videoUrl) }
            }
            val onSearchClick = remember(navController) {
                { navController.navigate(Screen.Search.route) }
            }
            val onChannelClick = remember(navController) {
                { channelUrl: String -> navController.navigate(Screen.Channel.createRoute(channelUrl)) }
            }
            // Playlist navigation passes both the URL and the display title into the route, so the
            // detail screen can show a title without loading anything first.
            val onPlaylistClick = remember(navController) {
                { url: String, title: String -> 
                    navController.navigate(Screen.PlaylistDetail.createRoute(url, title)) 
                }
            }
            HomeScreen(
                onVideoClick = onVideoClick,
                onSearchClick = onSearchClick,
                onChannelClick = onChannelClick,
                onPlaylistClick = onPlaylistClick,
                sharedViewModel = sharedHomeViewModel
            )
        }
        composable(Screen.Library.route) { 
            val onVideoClick = remember(sharedPlayerViewModel) {
                { videoUrl: String -> sharedPlayerViewModel.playVideo(videoUrl) }
            }
            val onPlaylistClick = remember(navController) {
                { url: String, title: String -> 
                    navController.navigate(Screen.PlaylistDetail.createRoute(url, title)) 
                }
            }
            LibraryScreen(
                onVideoClick = onVideoClick,
                onPlaylistClick = onPlaylistClick
            )
        }
        composable(Screen.Downloads.route) { 
            val onVideoClick = remember(sharedPlayerViewModel) {
                { videoUrl: String -> sharedPlayerViewModel.playVideo(videoUrl) }
            }
            DownloadsScreen(
                onVideoClick = onVideoClick
            )
        }
        // This destination passes profileDestination as its content directly instead of building
        // callbacks inline like the other routes.
        composable(Screen.Profile.route, content = profileDestination)

        composable(Screen.Search.route) {
            val onVideoClick = remember(sharedPlayerViewModel) {
                { videoUrl: String -> sharedPlayerViewModel.playVideo(videoUrl) }
            }
            // popBackStack returns a Boolean, and the trailing Unit makes the lambda a () -> Unit.
            // If there is nothing to pop, the call returns false and nothing happens.
            val onBackClick = remember(navController) {
                { navController.popBackStack(); Unit }
            }
            val onPlaylistClick = remember(navController) {
                { url: String, title: String ->
                    navController.navigate(Screen.PlaylistDetail.createRoute(url, title))
                }
            }
            SearchScreen(
                onVideoClick = onVideoClick,
                onPlaylistClick = onPlaylistClick,
                onBackClick = onBackClick
            )
        }

        composable(
            route = Screen.Channel.route,
            arguments = listOf(navArgument("channelUrl") { type = NavType.StringType })
        ) { backStackEntry ->
            val channelUrl = backStackEntry.arguments?.getString("channelUrl")?.let {
                // Decoding reverses the route encoding, so "a%2Fb" becomes "a/b" and "+" becomes a
                // space. A malformed escape such as "%zz" makes URLDecoder throw
                // IllegalArgumentException.
                URLDecoder.decode(it, "UTF-8")
            } ?: ""
            val onBackClick = remember(navController) {
                { navController.popBackStack(); Unit }
            }
            val onVideoClick = remember(sharedPlayerViewModel) {
                { videoUrl: String -> sharedPlayerViewModel.playVideo(videoUrl) }
            }
            val onPlaylistClick = remember(navController) {
                { url: String, title: String -> 
                    navController.navigate(Screen.PlaylistDetail.createRoute(url, title)) 
                }
            }
            ChannelScreen(
                channelUrl = channelUrl,
                onBack = onBackClick,
                onVideoClick = onVideoClick,
                onPlaylistClick = onPlaylistClick
            )
        }

        composable(
            route = Screen.PlaylistDetail.route,
            arguments = listOf(
                navArgument("playlistUrl") { type = NavType.StringType },
                navArgument("title") { type = NavType.StringType; defaultValue = "Playlist" }
            )
        ) { backStackEntry ->
            val playlistUrl = backStackEntry.arguments?.getString("playlistUrl")?.let {
                // The playlist URL is decoded the same way as the channel URL, and it falls back
                // to an empty string if absent.
                URLDecoder.decode(it, "UTF-8")
            } ?: ""
            val title = backStackEntry.arguments?.getString("title")?.let {
                // The title is decoded too, so spaces and punctuation from the original playlist
                // name come back intact, for example "My%20Mix" becomes "My Mix".
                URLDecoder.decode(it, "UTF-8")
            } ?: "Playlist"
            val onBackClick = remember(navController) {
                { navController.popBackStack(); Unit }
            }
            val onVideoClick = remember(sharedPlayerViewModel) {
                { videoUrl: String -> sharedPlayerViewModel.playVideo(videoUrl) }
            }
            PlaylistDetailScreen(
                playlistUrl = playlistUrl,
                title = title,
                onBackClick = onBackClick,
                onVideoClick = onVideoClick
            )
        }

    }
}
