/*
 * Renders a dark card that summarizes study time from minute counts: three headline figures in
 * hours (total, this week, today), a bar chart of minutes per day, and a progress bar toward a
 * weekly hour goal. StudyStatsCard works out every figure from its arguments on each recomposition
 * and keeps no state of its own. It passes the raw weekly pairs to WeeklyBarChart, which scales
 * each bar against the busiest day. StatItem draws one value over one label and is used for each
 * of the three headline figures.
 */
package com.cyviza.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cyviza.app.ui.theme.darkSurface
import com.cyviza.app.ui.theme.darkSurfaceVariant
import com.cyviza.app.ui.theme.primaryBlue
import com.cyviza.app.ui.theme.secondaryAmber
import com.cyviza.app.ui.theme.statusSuccess
import com.cyviza.app.ui.theme.textSecondary
import com.cyviza.app.ui.theme.textTertiary

@Composable
fun StudyStatsCard(
    totalMinutes: Int,
    weeklyData: List<Pair<String, Int>>, // List of (dayLabel, minutes)
    todayMinutes: Int,
    weeklyGoalHours: Int,
    modifier: Modifier = Modifier
) {
    // Dividing by 60f gives fractional hours, so 135 minutes becomes 2.25, which %.1f shows as
    // 2.3. String.format uses the default locale, so the decimal separator can be a comma.
    val totalHours = totalMinutes / 60f
    val todayHours = todayMinutes / 60f
    // The week total is the sum of the chart data, so "This Week", the goal line and the bars
    // always agree. todayMinutes comes in separately and is never checked against the list.
    val weekTotal = weeklyData.sumOf { it.second }
    val weekHours = weekTotal / 60f
    // A goal of zero or less gives 0 progress instead of dividing by zero. The ratio is not capped
    // here, so 12 hours against a 10-hour goal gives 1.2.
    val weekProgress = if (weeklyGoalHours > 0) (weekHours / weeklyGoalHours) else 0f

    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = darkSurface)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
        ) {
            // Header
            Text(
                text = "📊 Hours Studied",
                style = MaterialTheme.typography.titleMedium,
                color = primaryBlue
            )

            Spacer(Modifier.height(16.dp))

            // Stats row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                StatItem(
                    value = String.format("%.1f", totalHours),
                    label = "Total Hours",
                    color = primaryBlue
                )
                StatItem(
                    value = String.format("%.1f", weekHours),
                    label = "This Week",
                    color = secondaryAmber
                )
                StatItem(
                    value = String.format("%.1f", todayHours),
                    label = "Today",
                    color = statusSuccess
                )
            }

            Spacer(Modifier.height(20.dp))

            // Weekly bar chart
            Text(
                text = "Weekly Activity",
                style = MaterialTheme.typography.labelMedium,
                color = textSecondary
            )

            Spacer(Modifier.height(8.dp))

            WeeklyBarChart(data = weeklyData)

            Spacer(Modifier.height(16.dp))

            // Weekly goal
            Text(
                text = "Weekly Goal: ${String.format("%.1f", weekHours)} / $weeklyGoalHours hrs",
                style = MaterialTheme.typography.bodySmall,
                color = textSecondary
            )

            Spacer(Modifier.height(4.dp))

            // The progress value is clamped to 0..1 for drawing. The colour test reads the
            // unclamped ratio, so meeting or passing the goal switches the bar to the success
            // colour.
            LinearProgressIndicator(
                progress = { weekProgress.coerceIn(0f, 1f) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp),
                color = if (weekProgress >= 1f) statusSuccess else primaryBlue,
                trackColor = darkSurfaceVariant,
                strokeCap = StrokeCap.Round
            )
        }
    }
}

@Composable
private fun StatItem(value: String, label: String, color: Color) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = value,
            style = MaterialTheme.typography.headlineMedium,
            color = color,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall,
            color = textSecondary
        )
    }
}

@Composable
private fun WeeklyBarChart(
    data: List<Pair<String, Int>>,
    modifier: Modifier = Modifier
) {
    // The busiest day is the denominator for every bar. The floor of 1 avoids dividing by zero
    // when all days are zero or negative. An empty list makes maxOfOrNull return null, which also
    // falls back to 1, and then no bars are drawn.
    val maxMinutes = data.maxOfOrNull { it.second }?.coerceAtLeast(1) ?: 1
    val barHeightMax = 60.dp

    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(100.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Bottom
    ) {
        // For example, with a maximum of 120 minutes, a 30-minute day gets 60dp × 0.25 = 15dp. A
        // 1-minute day would get 0.5dp, so it is raised to 4dp to stay visible. Days with zero or
        // negative minutes get a fixed 4dp stub.
        data.forEach { (day, minutes) ->
            val barHeight = if (minutes > 0) {
                (barHeightMax * (minutes.toFloat() / maxMinutes)).coerceAtLeast(4.dp)
            } else {
                4.dp
            }

            // weight(1f) gives each day an equal share of the width, however many days the list
            // holds.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Minutes label
                if (minutes > 0) {
                    Text(
                        text = "${minutes}m",
                        style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp),
                        color = textTertiary
                    )
                    Spacer(Modifier.height(2.dp))
                }

                // Bar
                Canvas(
                    modifier = Modifier
                        .width(20.dp)
                        .height(barHeight)
                ) {
                    // Empty days draw their 4dp stub in the muted track colour, so they do not
                    // read as a small amount of study.
                    val color = if (minutes > 0) primaryBlue else darkSurfaceVariant
                    drawRoundRect(
                        color = color,
                        size = size,
                        cornerRadius = CornerRadius(4.dp.toPx())
                    )
                }

                Spacer(Modifier.height(4.dp))

                // Day label
                Text(
                    text = day,
                    style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp),
                    color = textTertiary
                )
            }
        }
    }
}
