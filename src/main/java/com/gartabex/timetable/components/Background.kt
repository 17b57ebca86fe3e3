/*
 * Builds a linear-gradient brush whose start point travels round a circle of radius 300 px every
 * 15 seconds, so the background colour bands keep drifting. An infinite transition supplies the
 * angle, and the two offsets are recomputed from it on each recomposition. Mirror tiling repeats
 * the four-colour band past the end point, and the dark flag only chooses between the two
 * palettes.
 */
package com.gartabex.timetable.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

// 背景渐变
@Composable
fun dynamicFlowBgBrush(dark: Boolean): Brush {
    // Restarting from 2π back to 0 causes no visible jump, because cos and sin take the same
    // values at both ends of the cycle.
    val transition = rememberInfiniteTransition(label = "FlowBackground")
        // 生成角度
    val scrollAngle by transition.animateFloat(
        initialValue = 0f,
        targetValue = 2f * PI.toFloat(), // 2π 是完整的一个周期
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 15000,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        ),
        label = "ScrollPhase"
    )

    val colors = if (dark) {
        // 深色模式参数
        listOf(
            Color(0xFF2B3250),
            Color(0xFF101C33),
            Color(0xFF1E3A6B),
            Color(0xFF152A4F)
        )
    } else {
        // 默认留白主题参数
        listOf(
            Color(0xFFD6DEEB),
            Color(0xFFC9D2F7),
            Color(0xFFACC0ED),
            Color(0xFFD4E2F7)
        )
    }

    // 流体范围
    val radius = 300f
    // At angle 0 the start is (300, 0) and the end is (1300, 1000); at π/2 the start is (0, 300)
    // and the end is (1000, 1300).
    val dynamicStart = Offset(
        x = radius * cos(scrollAngle),
        y = radius * sin(scrollAngle)
    )
    // 预设定流向终点
    val dynamicEnd = Offset(
        x = dynamicStart.x + 1000f,
        y = dynamicStart.y + 1000f
    )

    return Brush.linearGradient(
        colors = colors,
        start = dynamicStart,
        end = dynamicEnd,
        tileMode = TileMode.Mirror  // 镜像无缝循环
    )
}
