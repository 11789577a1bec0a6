package com.cyviza.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyviza.app.domain.model.PomodoroPhase
import com.cyviza.app.domain.model.PomodoroState
import com.cyviza.app.ui.theme.darkSurface
import com.cyviza.app.ui.theme.darkSurfaceVariant
import com.cyviza.app.ui.theme.primaryGold
import com.cyviza.app.ui.theme.statusSuccess
import com.cyviza.app.ui.theme.textOnPrimary
import com.cyviza.app.ui.theme.textPrimary
import com.cyviza.app.ui.theme.textSecondary

/** Countdown ring with the phase name; one button starts or pauses, the other resets. */
@Composable
fun PomodoroTimer(
    pomodoroState: PomodoroState,
    onStart: () -> Unit,
    onPause: () -> Unit,
    onReset: () -> Unit,
    modifier: Modifier = Modifier
) {
    val phaseLabel = when (pomodoroState.phase) {
        PomodoroPhase.IDLE -> "Ready to focus"
        PomodoroPhase.FOCUS -> "Focus"
        PomodoroPhase.BREAK -> "Break"
        PomodoroPhase.LONG_BREAK -> "Long break"
        PomodoroPhase.PAUSED -> "Paused"
    }
    val ringColor = if (pomodoroState.phase == PomodoroPhase.BREAK || pomodoroState.phase == PomodoroPhase.LONG_BREAK) {
        statusSuccess
    } else primaryGold

    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = darkSurface)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("🍅 Pomodoro", color = textPrimary, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(16.dp))
            Box(contentAlignment = Alignment.Center) {
                CircularProgressIndicator(
                    progress = { pomodoroState.progress },
                    modifier = Modifier.size(160.dp),
                    color = ringColor,
                    trackColor = darkSurfaceVariant,
                    strokeWidth = 8.dp
                )
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(pomodoroState.formattedTime, color = textPrimary, fontWeight = FontWeight.Bold,
                         style = MaterialTheme.typography.headlineLarge)
                    Text(phaseLabel, color = textSecondary, style = MaterialTheme.typography.bodySmall)
                }
            }
            Spacer(Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                FilledIconButton(
                    onClick = if (pomodoroState.isRunning) onPause else onStart,
                    colors = IconButtonDefaults.filledIconButtonColors(containerColor = primaryGold, contentColor = textOnPrimary)
                ) {
                    Icon(
                        if (pomodoroState.isRunning) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        if (pomodoroState.isRunning) "Pause" else "Start"
                    )
                }
                IconButton(onClick = onReset, content = resetIcon)
            }
            Text("Sessions: ${pomodoroState.sessionsCompleted}", color = textSecondary,
                 style = MaterialTheme.typography.bodySmall)
        }
    }
}
