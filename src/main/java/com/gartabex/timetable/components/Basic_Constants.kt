/*
 * Holds shared placeholder entities, size and colour constants, and two drawing modifiers for the
 * timetable UI. copyIosBlur clips to a shape, optionally joins a Haze blur through the given
 * state, then tints by system theme and adds a thin border. dropShadow paints a shadow layer under
 * the content. The composition locals at the end each default to their own HazeState, so blur
 * sources and blurred children are linked only through the same local or a value provided for it.
 */
package com.gartabex.timetable.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.gartabex.timetable.entity.CourseEntity
import com.gartabex.timetable.entity.TimetableEntity

import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeChild

/** 错误数据实例 **/
val ErrorTimetableEntity = TimetableEntity(
    id = 0,
    tableName = "errorTimetable",
    startDate = "2000-01-01",
    totalDays = 20 * 7,
    maxPeriods = 12
)

/**
 * Zero period and zero dayOffset mark this placeholder as having no scheduled slots.
 */
val ErrorCourseEntity = CourseEntity(
    id = 0,
    timetableId = 0,
    name = "errorCourse",
    classroom = "errorClassroom",
    color = 0,
    period = 0,
    dayOffset = 0
)

/** 测试数据实例 **/
val testTimetableEntity = TimetableEntity(
    id = 0,
    tableName = "testTimetable",
    startDate = "2026-03-01",
    totalDays = 40 * 7,
    maxPeriods = 12
)

/**
 * The inline note groups periods in pairs from 0 to 11, which matches the maxPeriods of 12 in the
 * test timetable.
 */
val testCourseEntity = CourseEntity(
    id = 0,
    timetableId = 0,
    name = "testCourse",
    classroom = "classroom",
    color = 0xFFFFFF,
    period = 0 /**0~1 2~3 4~5 6~7 8~9 10~11 */,
    dayOffset = 0
)

/** 全局变量 **/
// 全局圆角半径
val globalHighRoundedCornerShapeDp = 20.dp
val globalLowRoundedCornerShapeDp = 12.dp
val globalUltraRoundedCornerShapeDp = 30.dp
// 发光边框颜色 (稍微亮一点的白，营造质感)
val globalBorderColor = Color.White.copy(alpha = 0.95f)
// 阴影距离
val globalShadowElevation = 5.dp
val globalCardShadowElevation = 2.dp
// 全局文字大小规范
val globalLargeTextSize = 32.sp
val globalMediumTextSize = 24.sp
val globalSmallTextSize = 18.sp
val globalTinyTextSize = 10.sp
// 全局排列尺寸规范
val horizontalThinAlign = 0.9f
/**
 * Each "Thin" fraction is closer to 1 than its "Far" partner: 0.9 against 0.75 horizontally, and
 * 0.95 against 0.8 vertically.
 */
val horizontalFarAlign = 0.75f
val verticalThinAlign = 0.95f
val verticalFarAlign = 0.8f
// 全局按钮尺寸
val globalBasicButtonWidth = 125.dp
val globalBasicButtonHeight = 55.dp
// 全局透明固定背景
val AlwaysWhite = Color.White.copy(alpha = 0.2f)
/**
 * Unlike the tint in copyIosBlur, these keep the same 20% alpha whatever the system theme is.
 */
val AlwaysBlack = Color.Black.copy(alpha = 0.2f)
// 浅阴影效果
val globalShadowShallowDp = 16.dp
// 卡片阴影效果
val globalCardShadowDp = 40.dp

/** 全局变量 End **/

@Composable
fun Modifier.copyIosBlur(
    hazeState: HazeState,
    shape: Shape = RoundedCornerShape(16.dp),
    withBlur: Boolean = false// 是否给子组件添加模糊
): Modifier {
    // 局部效果开启逻辑
    return this.clip(shape)
        .then(
            if (withBlur) {
                // Blur is applied only when withBlur is true; otherwise only the clip, tint and
                // border below apply.
                Modifier.hazeChild(
                    state = hazeState
                )
            } else {
                // The empty Modifier leaves the chain unchanged; because clip runs first, both the
                // blur and the tint stay inside the shape.
                Modifier // 不开启
            }
        )
        .background(
            if (isSystemInDarkTheme()) Color.Black.copy(alpha = 0.3f) else Color.White.copy(alpha = 0.3f)
        )
        .border(
            width = 0.5.dp,
            color = Color.White.copy(alpha = 0.2f), // 半透白描边提供边框感
            shape = shape
        )
}

/**
 * Draws the shadow before the content, so the content paints over the shadow rect; the transparent
 * fill leaves only the shadow layer showing around it.
 */
fun Modifier.dropShadow(
    size: Dp
): Modifier
{
    // The rectangle is filled with transparent paint, so only its shadow shows. The blur radius is
    // size in pixels, and the shadow is shifted down by half of that: 16 dp at density 2 gives a
    // 32 px blur and a 16 px offset.
    return this.drawWithContent {
        // 使用原生 Canvas 绘制阴影
        val canvas = drawContext.canvas
        val shadowColor = Color.Black.copy(alpha = 0.3f).toArgb()
        val transparent = Color.Transparent.toArgb()
        // 设置 Paint 的 Shadow Layer
        val paint = Paint()

        // The framework Paint is needed because setShadowLayer is an Android graphics call, which
        // is also why the colours are passed as ARGB ints.
        val frameworkPaint = paint.asFrameworkPaint()
        frameworkPaint.color = transparent
        frameworkPaint.setShadowLayer(
            size.toPx(), // blurRadius
            0f,         // dx (水平偏移)
            size.toPx() / 2,         // dy (垂直偏移)
            shadowColor
        )

        // 先画阴影
        canvas.drawRect(0f, 0f, this.size.width, this.size.height, paint)
        // 再画内容
        drawContent()
    }
}

@Composable
fun SpaceBox()
{
    // A fixed 5 by 5 dp gap for spacing between sibling elements.
    Box(modifier = Modifier.height(5.dp).width(5.dp))
}

// 底栏悬浮区域
val globalBottomPadding = 10.dp

/**
 * compositionLocalOf builds the default from the lambda only when no value is provided, and
 * readers recompose when a provided value changes.
 */
val LocalHazeState =  compositionLocalOf { HazeState() }

val LocalOverlayHazeState = compositionLocalOf { HazeState() }

val LocalBasicState = compositionLocalOf { HazeState() }

val LocalInformationHazeState = compositionLocalOf { HazeState() }

val LocalAllCoursesHazeState = compositionLocalOf { HazeState() }

val LocalShareScreenHazeState = compositionLocalOf { HazeState() }

val LocalSettingHazeState = compositionLocalOf { HazeState() }

val LocalShareClassCardHazeState = compositionLocalOf { HazeState() }

val LocalCourseCardHazeState = compositionLocalOf { HazeState() }

val LocalClassCardHazeState = compositionLocalOf { HazeState() }

/**
 * Every local here has the same form, so adding another blur region means adding a new local with
 * its own default HazeState.
 */
val LocalInformationScreenBackgroundHazeState = compositionLocalOf { HazeState() }
