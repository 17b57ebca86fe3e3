/*
 * Draws a full-width, fixed-height strip whose background fades vertically between one color and
 * full transparency, plus a preview showing one sample.
 */
package com.gartabex.timetable.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun FadeGradient(
    color: Color,
    height: Dp = 80.dp,
    colorFirst: Boolean = true
) {
    // With colorFirst true the solid color sits at the top and fades to transparent at the bottom;
    // false reverses the direction.
    val colors = if (colorFirst) listOf(color, Color.Transparent) else listOf(
        Color.Transparent,
        color
    )
    // The Box has no children, so its height alone sets how tall the gradient is (80.dp by
    // default).
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .background(
                Brush.verticalGradient(colors)
            )
    )
}

@Preview(showBackground = true)
@Composable
fun previewFadeGradient() {
    // Renders white at 80% alpha over 20.dp, fading downward.
    FadeGradient(
        color = Color.White.copy(0.8f), height = 20.dp, colorFirst = true
    )
}
