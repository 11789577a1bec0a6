package com.cyviza.app.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyviza.app.ui.theme.darkSurfaceVariant

/** Placeholder cards pulsing while a list loads. */
@Composable
fun ShimmerLoadingList(modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "shimmer")
    val alpha by transition.animateFloat(
        initialValue = 0.4f, targetValue = 0.9f,
        animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse),
        label = "shimmer_alpha"
    )
    val color = darkSurfaceVariant.copy(alpha = alpha)
    Column(modifier = modifier.fillMaxSize()) {
        repeat(4) {
            Spacer(Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(color))
            Spacer(Modifier.padding(12.dp).fillMaxWidth(0.8f).height(14.dp).background(color, RoundedCornerShape(4.dp)))
            Spacer(Modifier.padding(start = 12.dp, bottom = 16.dp).fillMaxWidth(0.5f).height(12.dp)
                .background(color, RoundedCornerShape(4.dp)))
        }
    }
}
