/*
 * Exposes the profile screen's data and actions: the stored profile preferences and study
 * statistics as StateFlows, a Pomodoro countdown, and Google sign-in and logout. Each flow from
 * UserPreferences or StudyRepository is turned into a StateFlow by stateIn, which keeps it
 * collected for 5 seconds after the last subscriber leaves and supplies a default until the first
 * emission. The Pomodoro path is startPomodoro, then startTimer, which ticks once a second, then
 * onPhaseComplete, which records finished focus sessions and moves between focus and break phases,
 * restarting the timer each time. Login and logout update the Compose signedIn state and the
 * loggedOut flag that the screen observes.
 */
package com.cyviza.app.ui.screens.profile

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyviza.app.data.local.entity.StudySessionEntity
import com.cyviza.app.data.preferences.UserPreferences
import com.cyviza.app.data.repository.AuthRepository
import com.cyviza.app.data.repository.StudyRepository
import com.cyviza.app.domain.model.PomodoroPhase
import com.cyviza.app.domain.model.PomodoroState
import com.cyviza.app.util.AnalyticsHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val studyRepository: StudyRepository,
    private val userPreferences: UserPreferences,
    private val authRepository: AuthRepository
) : ViewModel() {

    // Profile preferences
    val profileName: StateFlow<String> = userPreferences.profileName
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "")

    /**
     * Until the stored goal has been emitted while collected, the value is the "general" default,
     * and setGoal reads this cached value as the old goal.
     */
    val selectedGoal: StateFlow<String> = userPreferences.selectedGoal
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "general")

    val profilePhotoUri: StateFlow<String> = userPreferences.profilePhotoUri
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "")

    // Study stats
    val currentStreak = studyRepository.getCurrentStreak()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)
    val longestStreak = studyRepository.getLongestStreak()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)
    val totalMinutes = studyRepository.getTotalMinutesStudied()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)
    val todayMinutes = studyRepository.getMinutesStudiedToday()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)
    val weeklyData = studyRepository.getWeeklyStudyData()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val studyDays = studyRepository.getStudyDaysForHeatmap()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet())
    val pomodoroCountToday = studyRepository.getPomodoroCountToday()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)
    /**
     * Reads 20 until the stored weekly goal arrives.
     */
    val weeklyGoalHours = userPreferences.weeklyGoalHours
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 20)
    val sponsorBlockEnabled = userPreferences.sponsorBlockEnabled
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    // Pomodoro state
    private val _pomodoroState = MutableStateFlow(PomodoroState())
    val pomodoroState: StateFlow<PomodoroState> = _pomodoroState.asStateFlow()

    /**
     * Holds the single countdown coroutine, and startTimer cancels any earlier one before
     * launching.
     */
    private var timerJob: Job? = null

    // The running phase a pause interrupted, so a resume continues in it
    private var pausedPhase = PomodoroPhase.FOCUS

    // Compose state, so the screen that calls isSignedIn() recomposes after login and logout
    private val signedIn = mutableStateOf(authRepository.isSignedIn)

    // Set to true once logout has completed
    private val _loggedOut = MutableStateFlow(false)
    val loggedOut: StateFlow<Boolean> = _loggedOut.asStateFlow()

    /**
     * Durations are read once with first(), so later preference changes are not applied to this
     * timer. With a focus duration of 25, remainingSeconds and totalSeconds both start at 1500.
     * Until this coroutine finishes, the state holds PomodoroState() defaults.
     */
    init {
        viewModelScope.launch {
            val focusDuration = userPreferences.focusDuration.first()
            val breakDuration = userPreferences.breakDuration.first()
            val longBreakDuration = userPreferences.longBreakDuration.first()
            _pomodoroState.value = PomodoroState(
                remainingSeconds = focusDuration * 60,
                totalSeconds = focusDuration * 60,
                focusDurationMinutes = focusDuration,
                breakDurationMinutes = breakDuration,
                longBreakDurationMinutes = longBreakDuration
            )
        }
    }

    fun setProfileName(name: String) {
        viewModelScope.launch {
            userPreferences.setProfileName(name)
        }
    }

    fun setGoal(goal: String) {
        viewModelScope.launch {
            val oldGoal = selectedGoal.value
            userPreferences.setSelectedGoal(goal)
            AnalyticsHelper.logGoalChanged(oldGoal, goal)
        }
    }

    fun setProfilePhoto(uri: String) {
        viewModelScope.launch {
            userPreferences.setProfilePhotoUri(uri)
        }
    }

    fun startPomodoro() {
        val state = _pomodoroState.value
        // Only an idle or paused timer starts, so a call while running launches no second
        // countdown. A resume keeps remainingSeconds and continues in the phase saved by
        // pausePomodoro.
        if (state.phase == PomodoroPhase.IDLE || state.phase == PomodoroPhase.PAUSED) {
            _pomodoroState.value = state.copy(
                phase = if (state.phase == PomodoroPhase.PAUSED) pausedPhase else PomodoroPhase.FOCUS
            )
            startTimer()
        }
    }

    fun pausePomodoro() {
        timerJob?.cancel()
        // pausedPhase is only overwritten when the state reports running, so a phase that
        // isRunning rejects is not saved as the one to resume.
        if (_pomodoroState.value.isRunning) pausedPhase = _pomodoroState.value.phase
        _pomodoroState.value = _pomodoroState.value.copy(
            phase = PomodoroPhase.PAUSED
        )
    }

    /**
     * Returns to a full focus countdown in the constructor's default phase. sessionsCompleted and
     * the durations carry over, so the long-break count continues after a reset.
     */
    fun resetPomodoro() {
        timerJob?.cancel()
        val state = _pomodoroState.value
        _pomodoroState.value = PomodoroState(
            remainingSeconds = state.focusDurationMinutes * 60,
            totalSeconds = state.focusDurationMinutes * 60,
            sessionsCompleted = state.sessionsCompleted,
            focusDurationMinutes = state.focusDurationMinutes,
            breakDurationMinutes = state.breakDurationMinutes,
            longBreakDurationMinutes = state.longBreakDurationMinutes
        )
    }

    private fun startTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            // Pausing cancels the job at delay and also sets a phase the loop checks, so the
            // countdown stops either way.
            while (_pomodoroState.value.remainingSeconds > 0 && _pomodoroState.value.isRunning) {
                delay(1000L)
                _pomodoroState.value = _pomodoroState.value.copy(
                    remainingSeconds = _pomodoroState.value.remainingSeconds - 1
                )
            }
            // Only a countdown that reached zero advances the phase, not one that stopped because
            // the state was no longer running.
            if (_pomodoroState.value.remainingSeconds <= 0) {
                onPhaseComplete()
            }
        }
    }

    /**
     * Runs inside the finishing timer coroutine. The startTimer calls below cancel that job and
     * launch a new one, and nothing suspends after them here.
     */
    private fun onPhaseComplete() {
        val state = _pomodoroState.value
        when (state.phase) {
            PomodoroPhase.FOCUS -> {
                // Saving happens in its own coroutine, so the break countdown does not wait for
                // the write. The full configured focus minutes are recorded.
                viewModelScope.launch {
                    studyRepository.recordSession(
                        StudySessionEntity(
                            focusMinutes = state.focusDurationMinutes,
                            pomodorosCompleted = 1
                        )
                    )
                }
                val newSessions = state.sessionsCompleted + 1
                // With sessionsBeforeLongBreak of 4, sessions 4 and 8 lead to a long break, and
                // sessions 1 to 3 lead to a short one.
                val isLongBreak = newSessions % state.sessionsBeforeLongBreak == 0
                val breakDuration = if (isLongBreak) state.longBreakDurationMinutes else state.breakDurationMinutes
                _pomodoroState.value = state.copy(
                    phase = if (isLongBreak) PomodoroPhase.LONG_BREAK else PomodoroPhase.BREAK,
                    remainingSeconds = breakDuration * 60,
                    totalSeconds = breakDuration * 60,
                    sessionsCompleted = newSessions
                )
                startTimer()
            }
            // After any break, focus restarts at the full focus duration, and sessionsCompleted is
            // left unchanged.
            PomodoroPhase.BREAK, PomodoroPhase.LONG_BREAK -> {
                _pomodoroState.value = state.copy(
                    phase = PomodoroPhase.FOCUS,
                    remainingSeconds = state.focusDurationMinutes * 60,
                    totalSeconds = state.focusDurationMinutes * 60
                )
                startTimer()
            }
            else -> {}
        }
    }

    fun toggleSponsorBlock() {
        viewModelScope.launch {
            // Toggles from the cached value, which is false until the preference has been
            // collected.
            val current = sponsorBlockEnabled.value
            userPreferences.setSponsorBlockEnabled(!current)
        }
    }

    // Auth methods
    fun isSignedIn(): Boolean {
        // Reading the Compose state during composition makes the caller recompose when login or
        // logout changes it.
        return signedIn.value
    }

    /**
     * fullLogout finishes before the local state is cleared. loggedOut is set last, so observers
     * react only after the signed-in flag and the photo URI are reset.
     */
    fun logout(context: Context) {
        viewModelScope.launch {
            authRepository.fullLogout(context)
            signedIn.value = false
            userPreferences.setProfilePhotoUri("")
            _loggedOut.value = true
        }
    }

    /**
     * A failed sign-in is not handled here, so every state stays as it was.
     */
    fun login(context: Context) {
        viewModelScope.launch {
            val result = authRepository.signInWithGoogle(context)
            // The photo is written only when the account has one; otherwise the stored URI is
            // kept, which is empty after a logout.
            result.onSuccess { firebaseUser ->
                _loggedOut.value = false
                signedIn.value = true
                // Set profile photo if available
                firebaseUser.photoUrl?.let { photoUri ->
                    userPreferences.setProfilePhotoUri(photoUri.toString())
                }
            }
        }
    }

    /**
     * Stops any running countdown when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        timerJob?.cancel()
    }
}
