/*
 * Draws a study-streak card: the current streak in large text, the longest streak to its right,
 * and below them a grid of the last 28 days that highlights days found in the caller's set.
 * `studyDays` must hold whole-day numbers counted from the Unix epoch in UTC, because the grid
 * derives today the same way from the system clock. Both streak counts are printed as given, with
 * no checks on their range or on how they relate. Today is read again on every recomposition, so
 * the grid moves forward a day only after a redraw past UTC midnight.
 */
package com.cyviza.app.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyviza.app.ui.theme.darkSurface
import com.cyviza.app.ui.theme.darkSurfaceVariant
import com.cyviza.app.ui.theme.primaryBlue
import com.cyviza.app.ui.theme.secondaryAmber
import com.cyviza.app.ui.theme.textSecondary
import com.cyviza.app.ui.theme.textTertiary

@Composable
fun StreakCard(
    currentStreak: Int,
    longestStreak: Int,
    studyDays: Set<Long>,
    modifier: Modifier = Modifier
) {
    val infiniteTransition = rememberInfiniteTransition(label = "fire")
    val fireScale by infiniteTransition.animateFloat(
        initialValue = 1f, targetValue = 1.15f,
        animationSpec = infiniteRepeatable(
            tween(800, easing = FastOutSlowInEasing), RepeatMode.Reverse
        ),
        label = "fire_scale"
    )

    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors  = CardDefaults.cardColors(containerColor = darkSurface)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(20.dp)) {
            Text("🔥 Study Streak", color = secondaryAmber,
                 style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(16.dp))

            // Bottom alignment, plus the 10dp bottom padding on the smaller texts, lifts "days"
            // and the longest-streak column so they sit level with the lower part of the tall
            // number rather than at its very bottom edge.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
                Text(
                    text = "$currentStreak",
                    color = secondaryAmber,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.displayLarge.copy(fontSize = 56.sp)
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    "days",
                    modifier = Modifier.padding(bottom = 10.dp),
                    color = textSecondary,
                    style = MaterialTheme.typography.titleLarge
                )
                // A weighted spacer takes all leftover width, which pushes the longest-streak
                // column to the right edge of the row.
                Spacer(Modifier.weight(1f))
                Column(modifier = Modifier.padding(bottom = 10.dp), horizontalAlignment = Alignment.End) {
                    Text("Longest", color = textTertiary, style = MaterialTheme.typography.bodySmall)
                    Text("$longestStreak days", color = textSecondary,
                         style = MaterialTheme.typography.titleSmall)
                }
            }
            Spacer(Modifier.height(16.dp))

            // Heatmap — 4 rows × 7 columns = last 28 days
            val today = System.currentTimeMillis() / (1000L * 60 * 60 * 24)

            // Cells are laid out oldest first, so the top-left cell is 27 days ago and the
            // bottom-right cell is today.
            Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                repeat(4) { row ->
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(3.dp), verticalAlignment = Alignment.Top) {
                        repeat(7) { col ->
                            val idx  = (3 - row) * 7 + (6 - col)
                            val day  = today - idx
                            // Only exact matches in the set count, so a day stored with a
                            // different epoch or time-zone base will never light up.
                            val done = day in studyDays
                            val isToday = idx == 0
                            // Today is checked before the plain studied case, so it gets full
                            // amber when studied and faint blue when not. Any earlier studied day
                            // is 60% amber, and an unstudied one uses the surface-variant color.
                            val color = when {
                                isToday && done -> secondaryAmber
                                isToday         -> primaryBlue.copy(alpha = 0.3f)
                                done            -> secondaryAmber.copy(alpha = 0.6f)
                                else            -> darkSurfaceVariant
                            }
                            // Equal weights split the row width across the 7 cells, and the 1:1
                            // aspect ratio sets each cell's height to match its width, so the grid
                            // scales with the card.
                            Box(
                                modifier = Modifier.weight(1f).aspectRatio(1f)
                                    .background(color, RoundedCornerShape(3.dp))
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            // The legend sits at the right end of the row and shows a fixed scale of four
            // swatches, from the empty-cell color up to full amber.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                Text("Less", color = textTertiary, style = MaterialTheme.typography.labelSmall)
                Spacer(Modifier.width(4.dp))
                Box(Modifier.size(10.dp).background(darkSurfaceVariant, RoundedCornerShape(2.dp)))
                Spacer(Modifier.width(2.dp))
                Box(Modifier.size(10.dp).background(secondaryAmber.copy(alpha = 0.4f), RoundedCornerShape(2.dp)))
                Spacer(Modifier.width(2.dp))
                Box(Modifier.size(10.dp).background(secondaryAmber.copy(alpha = 0.7f), RoundedCornerShape(2.dp)))
                Spacer(Modifier.width(2.dp))
                Box(Modifier.size(10.dp).background(secondaryAmber, RoundedCornerShape(2.dp)))
                Spacer(Modifier.width(4.dp))
                Text("More", color = textTertiary, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
