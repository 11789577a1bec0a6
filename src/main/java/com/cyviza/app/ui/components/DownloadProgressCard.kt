/*
 * Compose row for one DownloadEntity. An active flag derived from status picks both the text under
 * the title and the trailing button. Complete rows show the formatted size, and every other status
 * shows Failed. formatFileSize turns the byte count into a one-decimal binary unit.
 */
package com.cyviza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.cyviza.app.data.local.entity.DownloadEntity
import com.cyviza.app.ui.theme.darkSurface
import com.cyviza.app.ui.theme.darkSurfaceVariant
import com.cyviza.app.ui.theme.errorRed
import com.cyviza.app.ui.theme.primaryGold
import com.cyviza.app.ui.theme.statusSuccess
import com.cyviza.app.ui.theme.textPrimary
import com.cyviza.app.ui.theme.textSecondary

/**
 * One download row: thumbnail, title, then progress with Cancel while downloading, or the status
 * and size with a delete button once it has ended.
 */
@Composable
fun DownloadProgressCard(
    download: DownloadEntity,
    onCancel: () -> Unit,
    onDelete: () -> Unit,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Queued counts as active, so a queued row already shows the progress bar at its stored
    // percentage, 0 by default, and offers Cancel.
    val active = download.status == DownloadEntity.STATUS_DOWNLOADING || download.status == DownloadEntity.STATUS_QUEUED
    // The first padding sits outside clip, background and clickable, giving the gap between cards.
    // The 8dp padding after clickable is inner space, so the touch area covers the whole rounded
    // card.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(darkSurface)
            .clickable(onClick = onClick)
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A fixed 96 by 54dp box, 16:9, with the surface colour showing until the image loads or
        // if it fails.
        AsyncImage(
            model = download.thumbnailUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.width(96.dp).height(54.dp).clip(RoundedCornerShape(4.dp)).background(darkSurfaceVariant),
        )
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text column all the width the thumbnail and button leave.
        Column(Modifier.weight(1f)) {
            Text(download.title, color = textPrimary, style = MaterialTheme.typography.bodyMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
            if (active) {
                Text("Downloading ${download.downloadProgress}%", color = textSecondary, style = MaterialTheme.typography.bodySmall)
                // downloadProgress is a percentage, so 45 becomes 0.45 for the indicator.
                LinearProgressIndicator(progress = { download.downloadProgress / 100f }, modifier = Modifier.fillMaxWidth(), color = primaryGold)
            } else if (download.status == DownloadEntity.STATUS_COMPLETE) {
                // fileSize 0 shows "Complete · 0 B".
                Text("Complete · ${formatFileSize(download.fileSize)}", color = statusSuccess, style = MaterialTheme.typography.bodySmall)
            } else {
                // Reached for failed and for any status outside the four constants.
                Text("Failed", color = errorRed, style = MaterialTheme.typography.bodySmall)
            }
        }
        if (active) {
            // The button's content is the cancelButtonContent slot lambda.
            TextButton(onClick = onCancel, content = cancelButtonContent)
        } else {
            TextButton(onClick = onDelete) {
                deleteIconContent()
                Spacer(Modifier.width(4.dp))
                Text("Delete", color = textSecondary)
            }
        }
    }
}

/** 1_536 gives "1.5 KB", 5_242_880 gives "5.0 MB". */
internal fun formatFileSize(bytes: Long): String = when {
    // Largest unit first: 3_221_225_472 bytes is 3 × 2^30, giving "3.0 GB".
    bytes >= 1L shl 30 -> "%.1f GB".format(bytes / (1L shl 30).toDouble())
    bytes >= 1L shl 20 -> "%.1f MB".format(bytes / (1L shl 20).toDouble())
    // Thresholds are powers of 1024, so 1_024 gives "1.0 KB" while 1_023 falls to the else branch
    // and shows "1023 B".
    bytes >= 1L shl 10 -> "%.1f KB".format(bytes / (1L shl 10).toDouble())
    else -> "$bytes B"
}
