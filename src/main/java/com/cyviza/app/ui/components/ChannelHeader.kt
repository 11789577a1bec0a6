/*
 * Compose header for a channel page. The banner is cropped to fill a 6:1 strip, and the row below
 * pairs a 64dp circular avatar with a column of the name and the video count. Both images load
 * asynchronously over darkSurfaceVariant, which shows until loading ends.
 */
package com.cyviza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.cyviza.app.domain.model.ChannelInfo
import com.cyviza.app.ui.theme.darkSurfaceVariant
import com.cyviza.app.ui.theme.textPrimary
import com.cyviza.app.ui.theme.textSecondary

/** Banner (when the channel has one), then avatar, name and video count. */
@Composable
fun ChannelHeader(channel: ChannelInfo, modifier: Modifier = Modifier) {
    Column(modifier = modifier.fillMaxWidth()) {
        // isNullOrEmpty skips both a null and an empty bannerUrl, so no blank strip is reserved.
        if (!channel.bannerUrl.isNullOrEmpty()) {
            // aspectRatio(6f) makes the height a sixth of the width, e.g. 60dp tall on a
            // 360dp-wide screen.
            AsyncImage(
                model = channel.bannerUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().aspectRatio(6f).background(darkSurfaceVariant)
            )
        }
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Unlike the decorative banner, the avatar is announced by the channel name.
            AsyncImage(
                model = channel.avatarUrl,
                contentDescription = channel.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(64.dp).clip(CircleShape).background(darkSurfaceVariant)
            )
            Spacer(Modifier.width(12.dp))
            Column {
                // Coloured from the app theme's textPrimary rather than the Material colour
                // scheme.
                Text(channel.name, color = textPrimary, fontWeight = FontWeight.Bold,
                     style = MaterialTheme.typography.titleLarge)
                // A count of 0 or less hides the line entirely.
                if (channel.videoCount > 0) {
                    Text("${channel.videoCount} videos", color = textSecondary,
                         style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
