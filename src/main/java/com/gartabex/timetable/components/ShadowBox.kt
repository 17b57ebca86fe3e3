/*
 * Wraps composable content in a centered Box and, when the shadow is enabled, paints a soft drop
 * shadow behind it. It does this by drawing the shape's outline on the Android framework canvas
 * with a paint that carries a shadow layer.
 */
package com.gartabex.timetable.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun OuterDropShadowWrapper(
    shape: Shape = RoundedCornerShape(globalUltraRoundedCornerShapeDp),
    shadowRadius: Dp = 8.dp,
    showShadow: Boolean = true,
    content: @Composable () -> Unit,
) {
    // A disabled shadow or a radius of zero or less skips all drawing but keeps the same centered
    // Box layout.
    if (!showShadow || shadowRadius <= 0.dp) {
        Box(contentAlignment = Alignment.Center) {
            content()
        }
        return
    }

    Box(
        modifier = Modifier.drawBehind {
            // The shadow is black at 25% alpha.
            val shadowColor = Color.Black.copy(alpha = 0.25f).toArgb()
            val transparentColor = Color.Transparent.toArgb()
            
            this.drawContext.canvas.apply {
                val framework = nativeCanvas // 获取底层的 Android Canvas
                // Blur equals shadowRadius in pixels, and the shadow is offset downward by half of
                // it; at density 2, 8.dp gives a 16px blur and an 8px offset.
                val paint = Paint().asFrameworkPaint().apply {
                    // The path fill is transparent, so only the shadow layer is visible.
                    color = transparentColor
                    // 指定半径和偏移，直接挂载原生Android的阴影工具
                    setShadowLayer(
                        shadowRadius.toPx(),
                        0f,
                        shadowRadius.toPx() / 2,
                        shadowColor
                    )
                }
                
                // 取形状构建阴影的 Path
                val path = Path().apply {
                    // The outline is rebuilt from the current draw size on each draw pass, so the
                    // shadow follows resizing.
                    val outline = shape.createOutline(this@drawBehind.size, layoutDirection, this@drawBehind)
                    this.addOutline(outline)
                }
                
                // 将 androidx.compose.ui.graphics.Path 当成原生的 android.graphics.Path 传递画出
                val androidPath = path as? AndroidPath
                // The cast succeeds only when the Compose Path is backed by an Android path;
                // otherwise drawing throws.
                if (androidPath != null) {
                    framework.drawPath(androidPath.internalPath, paint)
                } else {
                    throw UnsupportedOperationException("Unable to obtain android.graphics.Path")
                }
            }
        },
        contentAlignment = Alignment.Center
    ) {
        // Content draws after drawBehind, so it sits above the shadow.
        content()
    }
}
