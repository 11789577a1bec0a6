/*
 * Hosts the app's whole Compose UI in one activity: a scaffold with the navigation graph and a
 * bottom bar, a full-screen player layered over it, a swipeable mini player and an update dialog.
 * Which player surface shows is driven by SharedPlayerViewModel's view state and current URL,
 * while playback details come from the single PlayerViewModel that both surfaces share. Callbacks
 * from screens and the mini player go back into SharedPlayerViewModel, whose flows then recompose
 * this tree. An update check runs once when the content first composes and writes into two state
 * holders that gate the dialog.
 */
package com.cyviza.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.cyviza.app.data.preferences.UserPreferences
import com.cyviza.app.data.remote.UpdateChecker
import com.cyviza.app.data.remote.UpdateInfo
import com.cyviza.app.ui.components.MiniPlayer
import com.cyviza.app.ui.components.UpdateDialog
import com.cyviza.app.ui.navigation.BottomNavBar
import com.cyviza.app.ui.navigation.NavGraph
import com.cyviza.app.ui.navigation.Screen
import com.cyviza.app.ui.screens.home.SharedHomeViewModel
import com.cyviza.app.ui.screens.player.PlayerScreen
import com.cyviza.app.ui.screens.player.PlayerViewModel
import com.cyviza.app.ui.screens.player.PlayerViewState
import com.cyviza.app.ui.screens.player.SharedPlayerViewModel
import com.cyviza.app.ui.theme.NoLightsOffTheme
import com.cyviza.app.ui.theme.darkBackground
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlin.math.abs

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var updateChecker: UpdateChecker

    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * super.onCreate must run first because Hilt fills the injected fields there. enableEdgeToEdge
     * comes before setContent so content draws behind the system bars, which is why the mini
     * player applies navigationBarsPadding itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        
        setContent {
            NoLightsOffTheme {
                val navController = rememberNavController()
                
                // Check if bottom navigation should be visible
                val navBackStackEntry by navController.currentBackStackEntryAsState()
                // Before the graph sets its first destination the entry is null, so currentRoute
                // is null and the bottom bar stays hidden.
                val currentRoute = navBackStackEntry?.destination?.route
                val bottomNavRoutes = listOf(
                    Screen.Home.route,
                    Screen.Library.route,
                    Screen.Downloads.route,
                    Screen.Profile.route,
                    Screen.Search.route
                )
                // This is an exact string match against the destination's route pattern, so routes
                // outside the list, such as the channel screen, hide the bar.
                val showBottomNav = currentRoute in bottomNavRoutes

                // Shared ViewModel for Player (Minimization logic)
                val sharedPlayerViewModel: SharedPlayerViewModel = hiltViewModel()

                // Shared ViewModel for Home (Scroll logic)
                val sharedHomeViewModel: SharedHomeViewModel = hiltViewModel()

                // Obtained at activity scope, so the same instance survives switches between
                // maximized, minimized and hidden, and is shared by PlayerScreen and the mini
                // player.
                val playerViewModel: PlayerViewModel = hiltViewModel()
                val playerViewState by sharedPlayerViewModel.viewState.collectAsState()
                val currentVideoUrl by sharedPlayerViewModel.currentVideoUrl.collectAsState()

                // Horizontal drag offset of the mini player in pixels; the gesture handler below
                // writes it and it returns to 0 when a drag ends or the player is minimized.
                var miniPlayerOffsetX by remember { mutableStateOf(0f) }
                
                // Update Check State
                val updateInfoState = remember { mutableStateOf<UpdateInfo?>(null) }
                // The holders themselves are kept (not only delegated reads) so launchUpdateCheck
                // can receive them and write results back from its coroutine.
                val updateInfo by updateInfoState
                val showUpdateDialogState = remember { mutableStateOf(false) }
                var showUpdateDialog by showUpdateDialogState
                val scope = rememberCoroutineScope()

                // A Unit key runs this once when the content first composes; recompositions do not
                // repeat it.
                LaunchedEffect(Unit) {
                    // The dialog opens only for a newer version and not within 24 h of "Later".
                    launchUpdateCheck(scope, this@MainActivity, updateInfoState, showUpdateDialogState)
                }

                // Keyed on the URL, so a new non-null URL turns playback on, while re-emitting the
                // same URL or changing it to null does nothing here.
                LaunchedEffect(currentVideoUrl) {
                    if (currentVideoUrl != null) {
                        playerViewModel.setPlaying(true)
                    }
                }

                // Reset the mini player swipe offset when it is shown again
                LaunchedEffect(playerViewState, currentVideoUrl) {
                    // Covers a new video arriving while already minimized, as well as returning
                    // from the maximized state, so the card never reappears shifted sideways.
                    if (playerViewState == PlayerViewState.MINIMIZED && currentVideoUrl != null) {
                        miniPlayerOffsetX = 0f
                    }
                }

                // Later children draw over the Scaffold; the zIndex values below decide the final
                // order between the player layers.
                Box(modifier = Modifier.fillMaxSize()) {
                    Scaffold(
                        modifier = Modifier.fillMaxSize(),
                        bottomBar = {
                            if (showBottomNav) {
                                BottomNavBar(
                                    navController = navController,
                                    onHomeClick = {
                                        sharedHomeViewModel.requestScrollToTop()
                                    }
                                )
                            }
                        },
                        containerColor = darkBackground,
                        content = { innerPadding ->
                            NavGraph(
                                navController = navController,
                                innerPadding = innerPadding,
                                sharedPlayerViewModel = sharedPlayerViewModel,
                                sharedHomeViewModel = sharedHomeViewModel
                            )
                        }
                    )

                    // HIDDEN or a null URL removes both player surfaces from composition entirely,
                    // unlike MINIMIZED, which keeps PlayerScreen composed off-screen.
                    if (currentVideoUrl != null && playerViewState != PlayerViewState.HIDDEN) {
                        // ВАЖНО: Mini-Player слушает данные стейта только тогда,
                        // когда плеер реально отображается на экране.
                        val uiState by playerViewModel.uiState.collectAsState()
                        
                        // Maximized raises the player above the scaffold with zIndex 20; otherwise
                        // it drops to 0 and is moved away by the layout modifier.
                        val isMaximized = playerViewState == PlayerViewState.MAXIMIZED
                        
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .zIndex(if (isMaximized) 20f else 0f)
                                .then(
                                    // Вместо AnimatedVisibility мы меняем layout,
                                    // чтобы убрать видео за экран на гигантскую высоту.
                                    if (isMaximized) Modifier 
                                    else Modifier.layout { measurable, constraints ->
                                        val placeable = measurable.measure(constraints)
                                        // The reported size is the measured size, so the parent's
                                        // layout is unaffected; only the placement moves. On a
                                        // 2400 px tall screen the player is placed at y = 12400,
                                        // far below the visible area, while its composition and
                                        // state stay alive.
                                        layout(placeable.width, placeable.height) {
                                            placeable.place(0, constraints.maxHeight + 10000)
                                        }
                                    }
                                )
                        ) {
                            // currentVideoUrl is a delegated property, so the null check above
                            // gives no smart cast and the !! is needed. onClose reads
                            // currentVideoUrl.value after closePlayer, so the release helper sees
                            // the value as it stands after closing.
                            PlayerScreen(
                                videoUrl = currentVideoUrl!!,
                                onBack = { sharedPlayerViewModel.minimizePlayer() },
                                onMinimize = { sharedPlayerViewModel.minimizePlayer() },
                                onClose = {
                                    sharedPlayerViewModel.closePlayer()
                                    releasePlaybackIfNoVideo(playerViewModel, sharedPlayerViewModel.currentVideoUrl.value)
                                },
                                onChannelClick = { channelUrl -> 
                                    sharedPlayerViewModel.minimizePlayer()
                                    navController.navigate(Screen.Channel.createRoute(channelUrl))
                                },
                                onVideoClick = { url -> sharedPlayerViewModel.playVideo(url) },
                                viewModel = playerViewModel
                            )
                        }
                        
                        // Render Mini player explicitly on top
                        val showMini = playerViewState == PlayerViewState.MINIMIZED
                        // The enter slide starts one full height below (initialOffsetY returns the
                        // height) and uses a spring with damping 0.5, giving a visible bounce; the
                        // exit slides in 220 ms while fading in 160 ms. The 56 dp bottom padding
                        // lifts the card above the bottom bar only when that bar is shown.
                        AnimatedVisibility(
                            visible = showMini,
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .fillMaxWidth()
                                .zIndex(21f) // Always above everything
                                .navigationBarsPadding()
                                .padding(bottom = if (showBottomNav) 56.dp else 0.dp),
                            enter = slideInVertically(
                                initialOffsetY = { it },
                                animationSpec = spring(
                                    dampingRatio = 0.5f,
                                    stiffness = 400f
                                )
                            ) + fadeIn(
                                animationSpec = spring(
                                    dampingRatio = 1f,
                                    stiffness = 1500f
                                )
                            ),
                            exit = slideOutVertically(
                                targetOffsetY = { it },
                                animationSpec = tween(220)
                            ) + fadeOut(
                                animationSpec = tween(160)
                            )
                        ) {
                            // Until uiState has a video the card shows "Loading..." with empty
                            // channel name and thumbnail. onPlayPause toggles from the isPlaying
                            // value read at the latest recomposition.
                            MiniPlayer(
                                title = uiState.video?.title ?: "Loading...",
                                channelName = uiState.video?.channelName ?: "",
                                thumbnailUrl = uiState.video?.thumbnailUrl ?: "",
                                isPlaying = uiState.isPlaying,
                                onPlayPause = { playerViewModel.setPlaying(!uiState.isPlaying) },
                                onClose = {
                                    sharedPlayerViewModel.closePlayer()
                                    releasePlaybackIfNoVideo(playerViewModel, sharedPlayerViewModel.currentVideoUrl.value)
                                },
                                onMaximize = { sharedPlayerViewModel.maximizePlayer() },
                                onClick = { sharedPlayerViewModel.maximizePlayer() },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .offset { IntOffset(miniPlayerOffsetX.toInt(), 0) }
                                    .pointerInput(Unit) {
                                        // Each gesture starts fresh: totals reset on every new
                                        // first touch, and the loop tracks only the pointer that
                                        // went down first.
                                        awaitEachGesture {
                                            val down = awaitFirstDown()
                                            var totalX = 0f
                                            var totalY = 0f
                                            // touchSlop is in pixels and decides when movement
                                            // counts as a drag rather than a tap.
                                            val touchSlop = viewConfiguration.touchSlop

                                            while (true) {
                                                val event = awaitPointerEvent()
                                                // Ends the gesture if the original pointer
                                                // disappears from the event or is lifted.
                                                val change = event.changes.firstOrNull { it.id == down.id } ?: break
                                                if (!change.pressed) break

                                                val dx = change.position.x - change.previousPosition.x
                                                val dy = change.position.y - change.previousPosition.y
                                                totalX += dx
                                                totalY += dy

                                                // A drag only moves the card once horizontal travel
                                                // passes the slop and exceeds vertical travel by 1.5
                                                // times. Example with slop 8: totalX 30 and totalY
                                                // 15 gives 30 > 22.5, so it moves; totalY 25 gives
                                                // 37.5 and it does not. Only the current dx is
                                                // added, so the distance covered before the
                                                // threshold is not applied.
                                                if (abs(totalX) > touchSlop &&
                                                    abs(totalX) > abs(totalY) * 1.5f) {
                                                    miniPlayerOffsetX += dx
                                                    // Consuming marks the change handled for other
                                                    // pointer handlers that check consumption.
                                                    change.consume()
                                                }
                                            }

                                            // Runs when the loop breaks, so the card snaps back to
                                            // its place after every release, whatever the drag
                                            // distance.
                                            miniPlayerOffsetX = 0f
                                        }
                                    }
                            )
                        }
                    }

                    // Update Dialog
                    if (showUpdateDialog && updateInfo != null) {
                        // "Later" records the dismissal, which starts the 24 h cooldown. updateInfo
                        // is a delegated var, hence the repeated !! despite the null check above.
                        UpdateDialog(
                            version = updateInfo!!.latestVersion,
                            changelog = updateInfo!!.releaseNotes,
                            apkUrl = updateInfo!!.apkUrl,
                            onUpdate = {
                                showUpdateDialog = false
                            },
                            onDismiss = {
                                showUpdateDialog = false
                                scope.launch { recordUpdateDismissed(this@MainActivity) }
                            }
                        )
                    }
                }
            }
        }
    }
}
