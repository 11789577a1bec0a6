/*
 * Renders the profile tab as one scrolling column driven by ProfileViewModel: a user card with
 * avatar, name and study goal, a collapsible editor for those three, the Pomodoro timer with
 * today's count, streak and study statistics, a settings toggle, a support card, and a login or
 * logout card. Every profile and study value shown is collected from the view model's flows at the
 * top of ProfileScreen, and each saved edit goes back through a view-model call, so the screen
 * redraws from those flows rather than keeping its own copy. Local remembered flags only decide
 * which sections, pickers and dialogs are open, plus the unsaved name text. The scrolling column
 * and a snackbar host share a Box so the logout snackbar floats over the content, while the logout
 * confirmation dialog is composed after that Box.
 */
package com.cyviza.app.ui.screens.profile

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Help
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Login
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil3.compose.AsyncImage
import com.cyviza.app.ui.components.PomodoroTimer
import com.cyviza.app.ui.components.StreakCard
import com.cyviza.app.ui.components.StudyStatsCard
import com.cyviza.app.ui.theme.darkBackground
import com.cyviza.app.ui.theme.darkSurface
import com.cyviza.app.ui.theme.darkSurfaceVariant
import com.cyviza.app.ui.theme.dividerColor
import com.cyviza.app.ui.theme.errorRed
import com.cyviza.app.ui.theme.primaryGold
import com.cyviza.app.ui.theme.secondaryAmber
import com.cyviza.app.ui.theme.textPrimary
import com.cyviza.app.ui.theme.textSecondary

/**
 * Fixed catalogue of study goals, used both to label the goal under the name and to build the
 * picker list. Entries are matched to the view model's selectedGoal by their id, so an id stored
 * by setGoal must appear here to be shown; the list order is the order of rows in the picker.
 */
val goalOptions = listOf(
    GoalOption("jee", "JEE", "📐", "IIT JEE Mains & Advanced"),
    GoalOption("neet", "NEET", "🧬", "Medical Entrance"),
    GoalOption("upsc", "UPSC", "📚", "Civil Services"),
    GoalOption("board", "Board Exams", "✏️", "CBSE / ICSE / State"),
    GoalOption("ssc", "SSC", "📝", "Staff Selection Commission"),
    GoalOption("general", "General", "🎓", "Self-paced Learning")
)

/**
 * Stateless apart from UI toggles: it reads every value from the view model through collectAsState
 * and sends every action (timer control, profile edits, goal, toggle, login, logout) back to it.
 * The default argument obtains the view model from Hilt, scoped to the current navigation
 * destination, so callers normally pass nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(viewModel: ProfileViewModel = hiltViewModel()) {
    // Each collectAsState below subscribes while the screen is composed and triggers a
    // recomposition when that flow emits, so any of these values changing redraws the parts of the
    // screen that read it.
    val pomodoroState by viewModel.pomodoroState.collectAsState()
    val currentStreak by viewModel.currentStreak.collectAsState()
    val longestStreak by viewModel.longestStreak.collectAsState()
    val totalMinutes by viewModel.totalMinutes.collectAsState()
    val todayMinutes by viewModel.todayMinutes.collectAsState()
    val weeklyData by viewModel.weeklyData.collectAsState()
    val studyDays by viewModel.studyDays.collectAsState()
    val weeklyGoalHours by viewModel.weeklyGoalHours.collectAsState()
    val sponsorBlockEnabled by viewModel.sponsorBlockEnabled.collectAsState()
    val pomodoroCountToday by viewModel.pomodoroCountToday.collectAsState()
    // An empty name is treated as "not set" further down: the avatar falls back to a letter and
    // the title to a default word.
    val profileName by viewModel.profileName.collectAsState()
    // Holds a goal id, not a label; it is looked up in goalOptions wherever it is displayed.
    val selectedGoal by viewModel.selectedGoal.collectAsState()
    // A URI kept as a string; an empty string means no photo has been chosen and selects the
    // letter avatar instead of the image.
    val profilePhotoUri by viewModel.profilePhotoUri.collectAsState()

    // Needed for starting the support link activity and handed to the view model's login and
    // logout calls.
    val context = LocalContext.current
    var isEditingName by remember { mutableStateOf(false) }
    // Keyed on profileName, so whenever the saved name changes (for example right after Save
    // name), the field is reset to the saved value. Any text typed but not saved is discarded at
    // that moment.
    var nameInput by remember(profileName) { mutableStateOf(profileName) }
    // Toggled by the Edit Profile button; when false the whole editor card, including the goal
    // picker, is left out of composition.
    var showEditProfile by remember { mutableStateOf(false) }
    // Only meaningful inside the editor; it is not reset when the editor closes, so reopening the
    // editor shows the picker in the state it was left.
    var showGoalPicker by remember { mutableStateOf(false) }
    // Set by the logout card and cleared by both dialog buttons and by dismissing the dialog.
    var showLogoutDialog by remember { mutableStateOf(false) }
    // Read in two places: to trigger the snackbar below and to swap the logout card for the login
    // card as soon as the flow reports a logout.
    val loggedOut by viewModel.loggedOut.collectAsState()
    // Remembered so the same host survives recomposition. Otherwise a snackbar in progress would
    // be lost.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on loggedOut, so the effect restarts each time the flag changes. If the flag flips
    // back while the snackbar is showing, the running coroutine is cancelled and the snackbar goes
    // with it.
    LaunchedEffect(loggedOut) {
        if (loggedOut) {
            // showSnackbar suspends until the snackbar is dismissed or times out; nothing after it
            // depends on that result. If the screen leaves composition and returns while loggedOut
            // is still true, the effect runs again and the message is shown again.
            snackbarHostState.showSnackbar("Logged out successfully")
        }
    }

    // Opens the system content picker for a single file; the callback receives null when the user
    // backs out without choosing.
    val photoPickerLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        if (uri != null) {
            // Stored as a string; the avatar below parses it back with Uri.parse. An empty string
            // is the "no photo" marker that it checks.
            viewModel.setProfilePhoto(uri.toString())
        }
    }

    // Outer Box exists so the SnackbarHost, composed after the Column, is drawn on top of it and
    // can be aligned to the bottom edge.
    Box(modifier = Modifier.fillMaxSize()) {
    // Fixed top bar above a separately scrolling column, so the title stays in place while the
    // rest scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
    ) {
        // Shares darkBackground with the column so the bar and the page read as one surface.
        TopAppBar(
            title = {
                Text(
                    text = "CyviZa",
                    color = primaryGold,
                    fontWeight = FontWeight.Bold
                )
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = darkBackground
            )
        )

        // verticalScroll lets the content exceed the screen height; spacedBy puts 16dp between
        // every top-level card, including ones added or removed by the conditions below.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // User Info Card
            Card(
                shape = MaterialTheme.shapes.medium,
                colors = CardDefaults.cardColors(containerColor = darkSurface)
            ) {
                // Centres avatar, name, goal and button along one vertical axis inside the card.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Profile photo, or the name's initial when no photo is set
                    Box(
                        modifier = Modifier.size(80.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Only the emptiness of the string is checked here; a non-empty value is
                        // handed to the image loader as is.
                        if (profilePhotoUri.isNotEmpty()) {
                            // Crop fills the 80dp circle without distortion, cutting off whatever
                            // falls outside it; the gold border is drawn after the clip so it
                            // follows the circle.
                            AsyncImage(
                                model = Uri.parse(profilePhotoUri),
                                contentDescription = "Profile photo",
                                modifier = Modifier
                                    .size(80.dp)
                                    .clip(CircleShape)
                                    .border(2.dp, primaryGold, CircleShape),
                                contentScale = ContentScale.Crop
                            )
                        } else {
                            // Same 80dp size and circular clip as the photo, so switching between
                            // photo and letter does not shift the layout.
                            Box(
                                modifier = Modifier
                                    .size(80.dp)
                                    .clip(CircleShape)
                                    .background(primaryGold),
                                contentAlignment = Alignment.Center
                            ) {
                                // Takes the first character of the saved name and uppercases it,
                                // e.g. "asha" gives "A". With no name saved, "S" is shown, the
                                // first letter of the "Student" default used for the title below.
                                val initial = if (profileName.isNotEmpty()) {
                                    profileName.first().uppercase()
                                } else {
                                    "S"
                                }
                                Text(
                                    text = initial,
                                    color = textPrimary,
                                    fontSize = 28.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }

                    // Matches the spacer before the Edit Profile button, so the name block sits
                    // evenly between avatar and button.
                    Spacer(modifier = Modifier.height(12.dp))

                    // Name
                    val displayName = if (profileName.isNotEmpty()) profileName else "Student"
                    // Shows the saved name, or "Student" when it is empty; the unsaved text in the
                    // editor field never appears here.
                    Text(
                        text = displayName,
                        color = textPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )

                    // Goal
                    val goalOption = goalOptions.find { it.id == selectedGoal }
                    // An id not in goalOptions leaves this line out entirely, whereas the dropdown
                    // below falls back to General; e.g. selectedGoal "neet" shows "🧬 NEET" here,
                    // an unknown id shows nothing.
                    if (goalOption != null) {
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = "${goalOption.emoji} ${goalOption.label}",
                            color = textSecondary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }

                    // Keeps the same 12dp gap above the button whether or not the goal line is
                    // shown.
                    Spacer(modifier = Modifier.height(12.dp))

                    // Edit Profile button
                    OutlinedButton(
                        onClick = { showEditProfile = !showEditProfile },
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = primaryGold
                        ),
                        border = ButtonDefaults.outlinedButtonBorder.copy(
                            brush = SolidColor(primaryGold)
                        )
                    ) {
                        Text("Edit Profile")
                    }
                }
            }

            // Edit Profile expandable section
            if (showEditProfile) {
                // The editor is composed only while showEditProfile is true, so its field and
                // picker are rebuilt each time it opens; the name field still starts from
                // nameInput, which lives outside the card.
                Card(
                    shape = MaterialTheme.shapes.medium,
                    colors = CardDefaults.cardColors(containerColor = darkSurface)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = "Edit Profile",
                            color = primaryGold,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleSmall
                        )

                        // Profile Photo
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // The MIME filter limits the picker to images of any type; the
                                    // chosen URI reaches the view model through the launcher
                                    // callback above, not through this click.
                                    photoPickerLauncher.launch("image/*")
                                }
                                .padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                imageVector = Icons.Filled.CameraAlt,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = textSecondary
                            )
                            Spacer(modifier = Modifier.width(12.dp))
                            Text(
                                text = "Change Profile Photo",
                                color = textPrimary,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }

                        // Divider
                        HorizontalDivider(color = dividerColor)

                        // Name edit
                        Text(
                            text = "Name",
                            color = textSecondary,
                            style = MaterialTheme.typography.labelMedium
                        )
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) gives the field all the row width left after the 8dp
                            // spacer and the save icon. Typing only changes local nameInput;
                            // nothing is stored until the save icon is pressed.
                            OutlinedTextField(
                                value = nameInput,
                                onValueChange = { nameInput = it },
                                modifier = Modifier.weight(1f),
                                placeholder = { Text("Enter your name", color = textSecondary) },
                                singleLine = true,
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedTextColor = textPrimary,
                                    unfocusedTextColor = textPrimary,
                                    cursorColor = primaryGold,
                                    focusedBorderColor = primaryGold,
                                    unfocusedBorderColor = dividerColor
                                ),
                                shape = RoundedCornerShape(8.dp)
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            // Passes the field text exactly as typed, including an empty or
                            // whitespace-only string; once the view model emits the new name,
                            // nameInput is re-seeded from it through the remember key above.
                            IconButton(
                                onClick = {
                                    viewModel.setProfileName(nameInput)
                                }
                            ) {
                                Icon(
                                    imageVector = Icons.Filled.Edit,
                                    contentDescription = "Save name",
                                    tint = primaryGold
                                )
                            }
                        }

                        // Divider
                        HorizontalDivider(color = dividerColor)

                        // Goal dropdown
                        Text(
                            text = "Study Goal",
                            color = textSecondary,
                            style = MaterialTheme.typography.labelMedium
                        )

                        // Selected goal display
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { showGoalPicker = !showGoalPicker },
                            shape = RoundedCornerShape(8.dp),
                            color = darkSurfaceVariant
                        ) {
                            // Unlike the header line, this falls back to the General entry's emoji
                            // and label when the id is unknown, so the dropdown always shows a
                            // value. With an unknown id no row in the list below gets a check
                            // mark, because none matches.
                            val currentGoal = goalOptions.find { it.id == selectedGoal }
                            val emoji = currentGoal?.emoji ?: "🎓"
                            val label = currentGoal?.label ?: "General"
                            Row(
                                modifier = Modifier.padding(12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "$emoji $label",
                                    modifier = Modifier.weight(1f),
                                    color = textPrimary,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                                // Arrow points up while the list is open and down while it is
                                // closed, reflecting showGoalPicker.
                                Icon(
                                    imageVector = if (showGoalPicker) {
                                        Icons.Filled.KeyboardArrowUp
                                    } else {
                                        Icons.Filled.KeyboardArrowDown
                                    },
                                    contentDescription = "Expand",
                                    tint = textSecondary
                                )
                            }
                        }

                        // Goal options list
                        if (showGoalPicker) {
                            // One full-width row per entry in goalOptions, in list order, each
                            // laid out inside the editor's 16dp-spaced column.
                            goalOptions.forEach { goal ->
                                val isSelected = goal.id == selectedGoal
                                Surface(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable {
                                            // Stores the goal id; the header and the dropdown
                                            // update only when selectedGoal emits the new value.
                                            viewModel.setGoal(goal.id)
                                            // Closes the list right after a choice so the editor
                                            // collapses back to the single dropdown row.
                                            showGoalPicker = false
                                        },
                                    shape = RoundedCornerShape(8.dp),
                                    color = if (isSelected) {
                                        // The selected row gets a faint gold tint at 15% opacity,
                                        // the others the page background, so the current choice
                                        // stands out even without the check icon.
                                        primaryGold.copy(alpha = 0.15f)
                                    } else {
                                        darkBackground
                                    }
                                ) {
                                    Row(
                                        modifier = Modifier.padding(12.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            text = goal.emoji,
                                            fontSize = 20.sp
                                        )
                                        Spacer(modifier = Modifier.width(12.dp))
                                        Column(modifier = Modifier.weight(1f)) {
                                            Text(
                                                text = goal.label,
                                                color = textPrimary,
                                                fontWeight = FontWeight.SemiBold,
                                                style = MaterialTheme.typography.bodyMedium
                                            )
                                            Text(
                                                text = goal.description,
                                                color = textSecondary,
                                                style = MaterialTheme.typography.bodySmall
                                            )
                                        }
                                        // A check icon only on the row whose id equals
                                        // selectedGoal; the weighted text column keeps it pinned
                                        // to the right edge.
                                        if (isSelected) {
                                            Icon(
                                                imageVector = Icons.Filled.Check,
                                                contentDescription = "Selected",
                                                modifier = Modifier.size(20.dp),
                                                tint = primaryGold
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Pomodoro Timer
            PomodoroTimer(
                pomodoroState = pomodoroState,
                onStart = { viewModel.startPomodoro() },
                onPause = { viewModel.pausePomodoro() },
                onReset = { viewModel.resetPomodoro() }
            )

            // Pomodoros today count
            Surface(
                shape = MaterialTheme.shapes.medium,
                color = darkSurface
            ) {
                // SpaceBetween pushes the label to the left edge and the count to the right edge
                // of the row.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = "🍅 Pomodoros today",
                        color = textPrimary,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // Shows the raw count from the view model, including 0 when no Pomodoro has
                    // been finished today.
                    Text(
                        text = "$pomodoroCountToday",
                        color = secondaryAmber,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Streak Card
            StreakCard(
                currentStreak = currentStreak,
                longestStreak = longestStreak,
                studyDays = studyDays
            )

            // Study Stats Card
            StudyStatsCard(
                totalMinutes = totalMinutes,
                weeklyData = weeklyData,
                todayMinutes = todayMinutes,
                weeklyGoalHours = weeklyGoalHours
            )

            // Settings Section
            Text(
                text = "Settings",
                style = MaterialTheme.typography.titleSmall,
                color = textSecondary,
                modifier = Modifier.padding(top = 8.dp)
            )

            // SponsorBlock Toggle
            Card(
                shape = MaterialTheme.shapes.medium,
                colors = CardDefaults.cardColors(containerColor = darkSurface)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = "⏭ SponsorBlock",
                            color = textPrimary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            text = "Auto-skip sponsor segments in videos",
                            color = textSecondary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // The switch shows sponsorBlockEnabled and ignores the value passed to
                    // onCheckedChange, calling toggleSponsorBlock instead; its position only
                    // changes once that flow emits the new state.
                    Switch(
                        checked = sponsorBlockEnabled,
                        onCheckedChange = { viewModel.toggleSponsorBlock() },
                        colors = SwitchDefaults.colors(
                            checkedTrackColor = primaryGold,
                            uncheckedTrackColor = darkSurfaceVariant
                        )
                    )
                }
            }

            // Accessibility Settings
            Card(
                shape = MaterialTheme.shapes.medium,
                colors = CardDefaults.cardColors(containerColor = darkSurface)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = "♿ Accessibility Settings",
                            color = textPrimary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            text = "Enable CyviZa monitoring service",
                            color = textSecondary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // Sits at the trailing edge of the row because the text column before it takes
                    // the remaining width with weight(1f).
                    Icon(
                        imageVector = Icons.Filled.Settings,
                        contentDescription = "Open Settings",
                        tint = primaryGold,
                        modifier = Modifier.size(24.dp)
                    )
                }
            }

            // Contact Support Card
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Builds a chat link whose message text is percent-encoded with
                        // Uri.encode, so spaces, the comma and the full stop are safe inside the
                        // query parameter.
                        val url = "https://wa.me/15550000000?text=" + Uri.encode("Hi, I need help with the CyviZa app.")
                        // Hands the link to whatever app handles ACTION_VIEW for it, such as a
                        // browser or a chat app, using the composition's context.
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    },
                shape = MaterialTheme.shapes.medium,
                colors = CardDefaults.cardColors(containerColor = darkSurface)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Filled.Help,
                        contentDescription = "Help",
                        tint = secondaryAmber,
                        modifier = Modifier.size(24.dp)
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = "💬 Contact Support",
                            color = textPrimary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            text = "Get help via WhatsApp",
                            color = textSecondary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }

            // Logout Card (only if logged in)
            if (viewModel.isSignedIn() && !loggedOut) {
                // isSignedIn() is a plain call evaluated on each recomposition, while loggedOut is
                // collected state; checking both lets the card switch to Login as soon as the view
                // model reports a logout. In every other case, including never signed in, the
                // Login card is shown.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { showLogoutDialog = true },
                    shape = MaterialTheme.shapes.medium,
                    colors = CardDefaults.cardColors(containerColor = darkSurface)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.Logout,
                            contentDescription = "Logout",
                            tint = errorRed,
                            modifier = Modifier.size(24.dp)
                        )
                        Spacer(modifier = Modifier.width(12.dp))
                        Text(
                            text = "Logout",
                            color = errorRed,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            } else {
                // Show login button
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The login flow is left to the view model; it gets the context so it
                            // can start whatever sign-in UI it uses.
                            viewModel.login(context)
                        },
                    shape = MaterialTheme.shapes.medium,
                    colors = CardDefaults.cardColors(containerColor = darkSurface)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Login,
                            contentDescription = "Login",
                            tint = primaryGold,
                            modifier = Modifier.size(24.dp)
                        )
                        Spacer(modifier = Modifier.width(12.dp))
                        Text(
                            text = "Login with Google",
                            color = primaryGold,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }

            // Extra room at the end so the last card does not sit flush against the bottom edge
            // when fully scrolled.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }

    // Snackbar for logout feedback
    SnackbarHost(
        hostState = snackbarHostState,
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .padding(bottom = 16.dp),
        snackbar = { data ->
            Snackbar(
                snackbarData = data,
                containerColor = darkSurface,
                contentColor = textPrimary
            )
        }
    )
    } // end Box

    // Logout confirmation dialog
    if (showLogoutDialog) {
        // Composed only while showLogoutDialog is true. The confirm button closes the dialog
        // before calling logout, so it disappears whatever logout goes on to do; Cancel and
        // tapping outside just close it.
        AlertDialog(
            onDismissRequest = { showLogoutDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showLogoutDialog = false
                        viewModel.logout(context)
                    }
                ) {
                    // Uses errorRed, matching the logout card, to mark the confirming action as
                    // the one that signs the user out.
                    Text("Logout", color = errorRed)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { showLogoutDialog = false }
                ) {
                    Text("Cancel", color = textPrimary)
                }
            },
            title = { Text("Logout?", color = textPrimary) },
            text = { Text("Are you sure you want to logout of your game account?", color = textSecondary) },
            containerColor = darkSurface
        )
    }
}
