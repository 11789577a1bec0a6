/*
 * Shows either the home feed or, until the user is onboarded, a first-run form. HomeScreen reads
 * HomeViewModel.uiState and picks one of three bodies: a shimmer while the first load runs, a
 * full-screen error with Retry when nothing has loaded, or a pull-to-refresh list of video and
 * playlist cards. Two LaunchedEffects work on the shared list state: one scrolls to the top when
 * SharedHomeViewModel sends an event, and one asks for more items near the end of the list.
 * OnboardingContent keeps its form in local remembered state and passes the result to the view
 * model, and the feed appears once uiState.isOnboarded becomes true.
 */
package com.cyviza.app.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cyviza.app.ui.components.PlaylistCard
import com.cyviza.app.ui.components.ShimmerLoadingList
import com.cyviza.app.ui.components.VideoCard
import com.cyviza.app.ui.screens.profile.goalOptions
import com.cyviza.app.ui.theme.darkBackground
import com.cyviza.app.ui.theme.darkSurfaceVariant
import com.cyviza.app.ui.theme.errorRed
import com.cyviza.app.ui.theme.primaryGold
import com.cyviza.app.ui.theme.textOnPrimary
import com.cyviza.app.ui.theme.textPrimary
import com.cyviza.app.ui.theme.textSecondary
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.launch

/**
 * The caller must supply sharedViewModel, while viewModel is resolved by hiltViewModel() for the
 * current ViewModelStoreOwner unless one is passed in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    onVideoClick: (String) -> Unit,
    onSearchClick: () -> Unit,
    onChannelClick: (String) -> Unit,
    onPlaylistClick: (url: String, title: String) -> Unit,
    sharedViewModel: SharedHomeViewModel,
    viewModel: HomeViewModel = hiltViewModel()
) {
    // collectAsState with no initial value means uiState is a StateFlow, and every emission
    // recomposes the screen.
    val uiState by viewModel.uiState.collectAsState()
    // The LazyColumn and both effects below share this state: the effects read its layout info and
    // scroll it.
    val listState = rememberLazyListState()

    // Tapping Home in the bottom bar while on Home scrolls the feed back to the top.
    LaunchedEffect(sharedViewModel) {
        // The collector runs for the life of the effect and restarts only if a different
        // sharedViewModel instance is passed. Because animateScrollToItem suspends inside collect,
        // a second event is handled only after the current scroll ends.
        sharedViewModel.scrollToTopEvents.collect { listState.animateScrollToItem(0) }
    }

    // Asks for the next batch when the last visible row is within 3 rows of the end; again only
    // after the feed has grown, so a batch that brings nothing does not repeat the request.
    LaunchedEffect(listState) {
        // snapshotFlow emits only when the pair changes. With 20 items, a last visible index of 17
        // gives 17 >= 17, so the pair is (true, 20); further scrolling at the end repeats (true,
        // 20) and triggers nothing. The next call comes when the pair changes, either to (true,
        // 40) after growth or back from (false, 20) when the user scrolls away and returns.
        snapshotFlow {
            // uiState is the collected State, so reading it inside the block makes a change in the
            // feed re-run it.
            val feedSize = uiState.feedVideos.size
            // The value is -1 when no rows are visible. The feedSize > 0 check rules out the empty
            // feed, where 0 - 3 would make any index count as near the end.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            Pair(feedSize > 0 && last >= feedSize - 3, feedSize)
        }.collect { (nearEnd, _) -> if (nearEnd) viewModel.loadMore() }
    }

    // The early return skips the feed UI, but the two LaunchedEffects above are already in the
    // composition and keep running while onboarding is shown.
    if (!uiState.isOnboarded) {
        OnboardingContent(viewModel)
        return
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
            .statusBarsPadding()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title column all the width the search pill leaves.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "CyviZa",
                    color = primaryGold,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
                // A selectedGoal that is null or matches no option shows no subtitle.
                val goal = goalOptions.find { it.id == uiState.selectedGoal }
                if (goal != null) {
                    Text(text = "${goal.emoji} ${goal.label}", color = textSecondary, style = MaterialTheme.typography.bodySmall)
                }
            }
            // The whole pill acts as a button that calls onSearchClick; it holds no text field of
            // its own.
            Surface(
                modifier = Modifier.clickable(onClick = onSearchClick),
                shape = RoundedCornerShape(20.dp),
                color = darkSurfaceVariant
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Filled.Search, contentDescription = null, tint = textSecondary)
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(text = "Search", color = textSecondary)
                }
            }
        }

        when {
            // when takes the first true branch. Loading or an error while videos are already shown
            // falls through to the list, where refresh progress, load-more progress and errors
            // appear inline.
            uiState.isLoading && uiState.feedVideos.isEmpty() -> ShimmerLoadingList()
            uiState.error != null && uiState.feedVideos.isEmpty() -> Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The empty-string fallback only satisfies the nullable type, since this branch
                // already requires a non-null error.
                Text(text = uiState.error ?: "", color = textSecondary)
                Spacer(modifier = Modifier.height(12.dp))
                // Retry calls the same refresh as pull-to-refresh.
                Button(onClick = viewModel::refresh) { Text("Retry") }
            }
            else -> PullToRefreshBox(
                isRefreshing = uiState.isRefreshing,
                onRefresh = viewModel::refresh,
                modifier = Modifier.fillMaxSize()
            ) {
                LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
                    // No item keys: batches are de-duplicated only within themselves.
                    items(uiState.feedVideos) { item ->
                        if (item.isPlaylist) {
                            // A playlist tap uses playlistUrl and falls back to videoUrl when it
                            // is null.
                            PlaylistCard(
                                playlist = item,
                                onClick = { onPlaylistClick(item.playlistUrl ?: item.videoUrl, item.title) }
                            )
                        } else {
                            VideoCard(
                                video = item,
                                onClick = { onVideoClick(item.videoUrl) },
                                onChannelClick = onChannelClick
                            )
                        }
                    }
                    // The spinner is an extra last item, so during a load-more the list has
                    // feedSize + 1 rows; the near-end check counts feedSize only.
                    if (uiState.isLoadingMore) {
                        item {
                            Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator(color = primaryGold)
                            }
                        }
                    }
                    // When videos are present, an error shows as a red row at the end of the list
                    // instead of replacing the list.
                    if (uiState.error != null) {
                        item {
                            Text(text = uiState.error ?: "", modifier = Modifier.padding(16.dp), color = errorRed)
                        }
                    }
                }
            }
        }
    }
}

/**
 * First run: a name and a goal, or Google sign-in followed by a goal. A blank name keeps
 * "Get Started" disabled, as HomeViewModel counts only a non-blank saved name as onboarded.
 */
@Composable
private fun OnboardingContent(viewModel: HomeViewModel) {
    // The context is captured here because performGoogleSignIn takes one.
    val context = LocalContext.current
    // This scope belongs to the composable, so leaving the composition cancels a sign-in that is
    // still running.
    val scope = rememberCoroutineScope()
    // The form values use remember, so they last while this composable stays composed but not
    // across activity recreation.
    var name by remember { mutableStateOf("") }
    var selectedGoal by remember { mutableStateOf<String?>(null) }
    // This becomes non-null after a successful Google sign-in, and that switches the name field
    // and buttons to the Google path.
    var googleUser by remember { mutableStateOf<FirebaseUser?>(null) }
    var signInError by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(24.dp)
    ) {
        Text("Welcome to CyviZa", color = primaryGold, fontWeight = FontWeight.Bold, fontSize = 26.sp)
        Spacer(modifier = Modifier.height(8.dp))
        Text("Study videos without the distractions.", color = textSecondary)
        Spacer(modifier = Modifier.height(24.dp))

        // The local copy lets Kotlin smart-cast the delegated var to non-null inside the branches
        // and lambdas below.
        val user = googleUser
        if (user == null) {
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                label = { Text("Your name") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        } else {
            Text("Signed in as ${user.displayName ?: ""}", color = textPrimary)
        }

        Spacer(modifier = Modifier.height(24.dp))
        Text("Choose your goal", color = textPrimary, fontWeight = FontWeight.SemiBold)
        Spacer(modifier = Modifier.height(8.dp))
        // Tapping a goal row only records its id in local state; nothing is saved until the final
        // button is pressed.
        goalOptions.forEach { goal ->
            val isSelected = goal.id == selectedGoal
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
                    .clickable { selectedGoal = goal.id },
                shape = RoundedCornerShape(8.dp),
                color = if (isSelected) primaryGold.copy(alpha = 0.15f) else darkSurfaceVariant
            ) {
                Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(text = goal.emoji, fontSize = 20.sp)
                    Spacer(modifier = Modifier.width(12.dp))
                    Column {
                        Text(text = goal.label, color = textPrimary, fontWeight = FontWeight.SemiBold)
                        Text(text = goal.description, color = textSecondary, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(24.dp))
        // The same local-copy pattern as user, so goal is smart-cast to String inside the onClick
        // lambdas.
        val goal = selectedGoal
        if (user == null) {
            // The enabled check rejects names made only of spaces, so the trimmed name passed to
            // completeOnboarding is never empty.
            Button(
                onClick = { if (goal != null) viewModel.completeOnboarding(name.trim(), goal) },
                enabled = name.isNotBlank() && goal != null,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = primaryGold, contentColor = textOnPrimary)
            ) { Text("Get Started") }
            Spacer(modifier = Modifier.height(12.dp))
            // signInError is cleared at the start of each attempt, so an old message does not stay
            // on screen while the new attempt runs.
            OutlinedButton(
                onClick = {
                    signInError = null
                    scope.launch {
                        // performGoogleSignIn returns a Result holding a nullable user. A success
                        // carrying null changes nothing and shows no error.
                        viewModel.performGoogleSignIn(context)
                            .onSuccess { signedIn ->
                                if (signedIn != null) {
                                    // A returning user with a saved goal skips the goal step (the
                                    // check finishes on its own and marks onboarding as done).
                                    viewModel.checkReturningGoogleUser(
                                        signedIn.displayName ?: "",
                                        signedIn.photoUrl?.toString() ?: "",
                                        signedIn.uid
                                    )
                                    // This is set right after the check is started, so the
                                    // Continue path appears at once, whatever that check later
                                    // does.
                                    googleUser = signedIn
                                }
                            }
                            .onFailure { signInError = it.message ?: "Google sign-in failed" }
                    }
                },
                modifier = Modifier.fillMaxWidth()
            ) { Text("Sign in with Google") }
        } else {
            Button(
                onClick = {
                    if (goal != null) {
                        // A goal is required here too. Missing name or photo values are sent as
                        // empty strings alongside the uid.
                        viewModel.completeGoogleOnboarding(
                            user.displayName ?: "",
                            user.photoUrl?.toString() ?: "",
                            user.uid,
                            goal
                        )
                        // The YouTube sync is requested in the same tap, right after
                        // completeGoogleOnboarding.
                        viewModel.triggerYouTubeSync()
                    }
                },
                enabled = goal != null,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = primaryGold, contentColor = textOnPrimary)
            ) { Text("Continue") }
        }
        // This shows under either path's buttons, but only a failed Google attempt sets it.
        signInError?.let {
            Spacer(modifier = Modifier.height(8.dp))
            Text(text = it, color = errorRed)
        }
    }
}
