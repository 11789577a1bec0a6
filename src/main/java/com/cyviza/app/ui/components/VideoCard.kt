package com.cyviza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.cyviza.app.domain.model.VideoItem
import com.cyviza.app.ui.theme.darkSurfaceVariant
import com.cyviza.app.ui.theme.errorRed
import com.cyviza.app.ui.theme.textPrimary
import com.cyviza.app.ui.theme.textSecondary

/**
 * Thumbnail with duration (or LIVE) badge, then the channel avatar, title and meta line. The avatar
 * and channel name open the channel only when onChannelClick is given and the video has a channel URL.
 */
@Composable
fun VideoCard(
    video: VideoItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onChannelClick: ((String) -> Unit)? = null
) {
    val channelUrl = video.channelUrl
    val channelModifier = if (onChannelClick != null && !channelUrl.isNullOrEmpty()) {
        Modifier.clickable { onChannelClick(channelUrl) }
    } else Modifier

    Column(modifier = modifier.fillMaxWidth().clickable(onClick = onClick).padding(bottom = 12.dp)) {
        Box(modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(darkSurfaceVariant)) {
            AsyncImage(
                model = video.thumbnailUrl,
                contentDescription = video.title,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(8.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(if (video.isLiveStream) errorRed else darkSurfaceVariant.copy(alpha = 0.85f))
            ) {
                if (video.isLiveStream) {
                    liveLabel()
                } else if (video.duration > 0) {
                    Text(
                        formatDuration(video.duration),
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                        color = textPrimary,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
        Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp)) {
            AsyncImage(
                model = video.channelAvatarUrl,
                contentDescription = video.channelName,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(36.dp).clip(CircleShape).background(darkSurfaceVariant).then(channelModifier)
            )
            Spacer(Modifier.width(12.dp))
            Column {
                Text(
                    video.title,
                    color = textPrimary,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    listOf(video.channelName, formatViews(video.viewCount), video.uploadDate)
                        .filter { it.isNotEmpty() }.joinToString(" • "),
                    modifier = channelModifier,
                    color = textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

/** 75 gives "1:15", 3725 gives "1:02:05". */
internal fun formatDuration(seconds: Long): String {
    val h = seconds / 3600
    val m = (seconds % 3600) / 60
    val s = seconds % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}

/** 1_500 gives "1.5K views"; zero or less gives "". */
internal fun formatViews(count: Long): String = when {
    count >= 1_000_000_000 -> "%.1fB views".format(count / 1_000_000_000.0)
    count >= 1_000_000 -> "%.1fM views".format(count / 1_000_000.0)
    count >= 1_000 -> "%.1fK views".format(count / 1_000.0)
    count > 0 -> "$count views"
    else -> ""
}
