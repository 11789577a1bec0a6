/*
 * Renders the screen shown when a search is blocked, plus a barrier drawing built only from
 * colored boxes. BlockedSearchScreen stacks a drawable image, two centered lines of text and a
 * button in a full-size centered column. It passes the button press straight to the caller's
 * onClearSearch lambda and keeps no state of its own. RoadBarrierIllustration draws a barrier from
 * aligned and offset boxes inside one 160 by 100 dp panel, with a warning sign below it. It takes
 * only a modifier and has no callbacks.
 */
package com.cyviza.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyviza.app.R
import com.cyviza.app.ui.theme.darkBackground
import com.cyviza.app.ui.theme.darkSurfaceVariant
import com.cyviza.app.ui.theme.primaryGold
import com.cyviza.app.ui.theme.textPrimary

/**
 * Blocking screen for non-educational search content
 * Dark background with road barrier image and focus message
 */
@Composable
fun BlockedSearchScreen(
    onClearSearch: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first, so its constraints apply before fillMaxSize. Background
    // comes before padding, so the dark color covers the full area while the 24 dp inset only
    // pushes the content inward. Arrangement.Center centers the whole stack vertically, so on a
    // tall screen the free space splits evenly above and below.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(darkBackground)
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Road barrier image
        Image(
            painter = painterResource(id = R.drawable.ic_barrier),
            contentDescription = "Study content blocked",
            modifier = Modifier.size(220.dp)
        )
        
        Spacer(modifier = Modifier.height(32.dp))
        
        // Focus message
        Text(
            text = "Content not available in CyviZa",
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            color = textPrimary,
            textAlign = TextAlign.Center
        )
        
        // The 12 dp gap is smaller than the 32 dp gaps around the image and button, which keeps
        // the title and its subtitle visually grouped.
        Spacer(modifier = Modifier.height(12.dp))
        
        // This line uses the same centered alignment as the title, so wrapped lines stay centered
        // under it on narrow screens.
        Text(
            text = "Search study content instead to keep your focus on learning.",
            style = MaterialTheme.typography.bodyMedium,
            color = primaryGold,
            textAlign = TextAlign.Center
        )
        
        Spacer(modifier = Modifier.height(32.dp))
        
        // The container is primaryGold at 18 percent alpha, a tinted fill behind gold text. The
        // click goes directly to onClearSearch, so any clearing or navigation is left to the
        // caller.
        FilledTonalButton(
            onClick = onClearSearch,
            colors = ButtonDefaults.filledTonalButtonColors(
                containerColor = primaryGold.copy(alpha = 0.18f),
                contentColor = primaryGold
            ),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .height(48.dp)
        ) {
            Text("Back to Search", fontWeight = FontWeight.Medium)
        }
    }
}

/**
 * Road barrier illustration built from layered boxes
 */
@Composable
fun RoadBarrierIllustration(modifier: Modifier = Modifier) {
    // Background is drawn before padding, so the rounded 16 dp surface also covers the 16 dp inset
    // around the drawing.
    Box(
        modifier = modifier
            .background(darkSurfaceVariant, RoundedCornerShape(16.dp))
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Barrier panel
            Box(
                modifier = Modifier
                    .width(160.dp)
                    .height(100.dp)
                    .background(Color(0xFF444444)), // Dark gray base
                contentAlignment = Alignment.Center
            ) {
                // Yellow line across the middle
                Box(
                    modifier = Modifier
                        .width(150.dp)
                        .height(2.dp)
                        .background(Color.Yellow)
                )
                
                // Posts (legs of the barrier)
                Box(
                    modifier = Modifier
                        .size(8.dp, 80.dp)
                        .align(Alignment.CenterStart)
                        .offset(x = 12.dp)
                        .background(Color(0xFFCCCCCC))
                )
                
                // This post mirrors the left one, using CenterEnd with a negative x offset. In the
                // 160 dp panel the posts span 12 to 20 dp and 140 to 148 dp from the left edge.
                // Later children draw on top, so each post covers the yellow line where they
                // cross.
                Box(
                    modifier = Modifier
                        .size(8.dp, 80.dp)
                        .align(Alignment.CenterEnd)
                        .offset(x = (-12).dp)
                        .background(Color(0xFFCCCCCC))
                )
                
                // Upper red bar with white stripe
                Box(
                    modifier = Modifier
                        .width(80.dp)
                        .height(24.dp)
                        .align(Alignment.Center)
                        .offset(y = (-18).dp)
                        .background(Color(0xFFDD3333))
                )
                
                // Offsets apply after Center alignment. The 80 by 24 upper bar starts 38 dp from
                // the panel top and moves up 18, spanning 20 to 44 dp. This 8 dp stripe starts at
                // 46 and moves up 12, spanning 34 to 42 dp inside the bar's lower part. Because it
                // is drawn after the bar, it stays visible.
                Box(
                    modifier = Modifier
                        .width(70.dp)
                        .height(8.dp)
                        .align(Alignment.Center)
                        .offset(y = (-12).dp)
                        .background(Color.White)
                )
                
                // Lower red bar with white stripe
                Box(
                    modifier = Modifier
                        .width(80.dp)
                        .height(24.dp)
                        .align(Alignment.Center)
                        .offset(y = 18.dp)
                        .background(Color(0xFFDD3333))
                )
                
                // The same math applies downward. The lower bar spans 38+18 = 56 to 80 dp and this
                // stripe 46+24 = 70 to 78 dp. The yellow line at 49 to 51 dp shows in the gap
                // between the two bars.
                Box(
                    modifier = Modifier
                        .width(70.dp)
                        .height(8.dp)
                        .align(Alignment.Center)
                        .offset(y = 24.dp)
                        .background(Color.White)
                )
            }
            
            // The warning sign is a sibling of the panel in the column, placed 16 dp below it
            // rather than layered inside it.
            Spacer(modifier = Modifier.height(16.dp))
            
            // Warning sign
            Box(
                modifier = Modifier
                    .size(60.dp)
                    .background(Color.Yellow, RoundedCornerShape(8.dp))
                    .border(3.dp, Color(0xFFCC0000), RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center
            ) {
                // The emoji is a text glyph, so its look depends on the device's emoji font. Its
                // 32 sp size scales with the user's font setting, unlike the fixed 60 dp box
                // around it.
                Text(
                    text = "⛔",
                    fontSize = 32.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
