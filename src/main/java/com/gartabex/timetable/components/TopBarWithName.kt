/*
 * Draws a 120 dp header whose background fades from the theme background colour at the top to
 * fully transparent at the bottom. A bold single-line title sits on the left, and an optional
 * clickable icon sits on the right. The fade layer is drawn first, so the title and icon lie over
 * it.
 */
package com.gartabex.timetable.components

import android.annotation.SuppressLint
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.pow

@SuppressLint("UnrememberedMutableState")
@Composable
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
fun TopBarWithName(title: String,
                   showIcon: Boolean,
                   icons: ImageVector,
                   iconDescription: String,
                   onClick: () -> Unit,) {
    // Builds 24 colour stops with alpha = 1 - t³ for t = i/23, so the bar stays mostly opaque and
    // fades fast near the bottom: i = 0 gives 1, i = 12 (t ≈ 0.52) gives about 0.86, and i = 23
    // gives 0.
    val gradientColors = List(24) { i ->
        val fraction = i / (24 - 1).toFloat()
        // 可以在这里调整渐变的曲线，比如使用立方函数
        val alpha = 1f - fraction.toDouble().pow(3.0).toFloat()
        MaterialTheme.colorScheme.background.copy(alpha = alpha)

    }
    // An infinite endY stretches the gradient to the bottom edge of the area it fills, here the
    // full 120 dp box.
    val fadeBrush = Brush.verticalGradient(
        colors = gradientColors,
        startY = 0f,
        endY = Float.POSITIVE_INFINITY
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
    ) {
        Box(modifier = Modifier
            .fillMaxSize()
            .background(fadeBrush))

        // The 60 dp end padding keeps the title clear of the icon; maxLines holds it to one line.
        Text(text = title,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 30.dp, top = 20.dp, end = 60.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.Bold,
            lineHeight = 48.sp,
            style = MaterialTheme.typography.headlineLarge,
            maxLines = 1,
        )
        if (showIcon){
            // Padding comes before clickable, so the 70 by 60 dp slot minus 30 dp end and 20 dp
            // top padding leaves a 40 by 40 dp area that draws the icon and takes taps.
            Icon(
                imageVector = icons,
                contentDescription = iconDescription,
                modifier = Modifier
                    .width(70.dp)
                    .height(60.dp)
                    .align(Alignment.CenterEnd)
                    .padding(top = 20.dp, end = 30.dp)
                    .clickable { onClick.invoke() }
            )

        }

    }
}

@Composable
fun topbarPreview(){
    TopBarWithName(title = "title", showIcon = true, icons = Icons.Default.Info, iconDescription = "", onClick = {})
}
