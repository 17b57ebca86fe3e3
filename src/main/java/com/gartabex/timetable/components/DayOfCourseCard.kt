/*
 * Lays out and styles one day's column of a weekly timetable. getBaseColors supplies four shades
 * per weekday index for the dark or light theme. getNotTodayBrush picks one of those shades from
 * how far the column is from today, while dynamicAmberOrangeBackground scrolls a looping
 * multicolour gradient for the current day. DayOfCourseCard parses realDate against the system
 * date to choose between these two backgrounds, then stacks a weekday label, the date and a
 * fixed-height grid in which each course is offset by its period. previewCard calls it with one
 * sample course.
 */
package com.gartabex.timetable.components

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.gartabex.timetable.entity.CourseEntity

import java.time.LocalDate

// 每个星期索引对应四个色阶
@Composable
fun getBaseColors(index: Int, isDark: Boolean): List<Color> {
    // In each dark list the shades run from dim to bright, and in each light list from pale to
    // deep, so callers that index by position get opposite contrast in the two themes; any index
    // outside 0 to 6 reuses the index 0 shades.
    return if (isDark) {
        when (index) {
            // 紫
            0 -> listOf(Color(0xFF1E1B3A), Color(0xFF4A3E91), Color(0xFF7B6FD6), Color(0xFFA59BFF))
            // 青
            1 -> listOf(Color(0xFF152A2C), Color(0xFF2E757A), Color(0xFF52B6BD), Color(0xFF8FF2F7))
            // 红
            2 -> listOf(Color(0xFF2E1B25), Color(0xFF7A3E56), Color(0xFFBD527B), Color(0xFFF78FA5))
            // 绿
            3 -> listOf(Color(0xFF1B2E1F), Color(0xFF3E7A4D), Color(0xFF52BD6F), Color(0xFF8FF7A5))
            // 黄
            4 -> listOf(Color(0xFF2E251B), Color(0xFF7A643E), Color(0xFFBD9552), Color(0xFFF7CD8F))
            // 蓝
            5 -> listOf(Color(0xFF1B282E), Color(0xFF3E657A), Color(0xFF529BBD), Color(0xFF8FDBF7))
            // 品红
            6 -> listOf(Color(0xFF281B2E), Color(0xFF653E7A), Color(0xFF9B52BD), Color(0xFFDB8FF7))
            else -> listOf(Color(0xFF1E1B3A), Color(0xFF4A3E91), Color(0xFF7B6FD6), Color(0xFFA59BFF))
        }
    } else {
        when (index) {
            // 紫
            0 -> listOf(Color(0xFFE8DBFF), Color(0xFFCEB3FF), Color(0xFFB48BFF), Color(0xFF9963FF))
            // 天蓝
            1 -> listOf(Color(0xFFD6F5FF), Color(0xFFADEAFF), Color(0xFF85DFFF), Color(0xFF5CCFFF))
            // 粉红
            2 -> listOf(Color(0xFFFFD6E8), Color(0xFFFFADC2), Color(0xFFFF859D), Color(0xFFF05C7E))
            // 薄荷绿
            3 -> listOf(Color(0xFFD6FFEB), Color(0xFFADFFD6), Color(0xFF85FFC1), Color(0xFF5CFFAC))
            // 黄
            4 -> listOf(Color(0xFFFFF0D6), Color(0xFFFFE0AD), Color(0xFFFFD185), Color(0xFFFFC25C))
            // 青
            5 -> listOf(Color(0xFFD6FFFF), Color(0xFFADFFFF), Color(0xFF85FFFF), Color(0xFF5CFFFF))
            // 品红
            6 -> listOf(Color(0xFFFFD6FF), Color(0xFFFFADFF), Color(0xFFFF85FF), Color(0xFFF05CFF))
            else -> listOf(Color(0xFFE8DBFF), Color(0xFFCEB3FF), Color(0xFFB48BFF), Color(0xFF9963FF))
        }
    }
}

@Composable
fun getWeekVerticalGradientBrush(dayIndex: Int): Brush {
    // Out-of-range days are clamped rather than wrapped, so dayIndex 9 is treated as 6 and -1 as
    // 0.
    val clampedIndex = dayIndex.coerceIn(0, 6)
    // The second palette is the one two days later, wrapping past the last index: clamped 5 gives
    // 0 and 6 gives 1.
    val secondIndex = (clampedIndex + 2).rem(7)
    val isDark = isSystemInDarkTheme()

    val firstHalf = getBaseColors(clampedIndex, isDark)
    // Reversing the second list makes the eight stops climb through the first palette and descend
    // through the second, so both outer edges use a shade 0 colour and the two shade 3 entries
    // meet in the middle.
    val secondHalf = getBaseColors(secondIndex, isDark).reversed()

    val finalColors = firstHalf + secondHalf
    return Brush.verticalGradient(finalColors)
}

@Composable
fun getNotTodayBrush(index: Int, rowIndex: Int,  isDark: Boolean): Brush {
    // rowIndex 0 takes the last shade and rowIndex 3 takes the first, so a low rowIndex is
    // brighter in the dark theme and deeper in the light theme.
    val newIndex = 3 - rowIndex
    val singleColor = getBaseColors(index, isDark)[newIndex].copy(alpha = 0.6f)

    // 首尾同色，效果为纯色填充
    return Brush.verticalGradient(listOf(singleColor, singleColor))
}

@Composable
fun Modifier.dynamicAmberOrangeBackground(): Modifier {
    val infiniteTransition = rememberInfiniteTransition(label = "amberFlow")

    // 使用 tween 配合 LinearEasing，每隔 3000 毫秒（3秒）周期流转一次
    // 修改 3000 可以调整流体速度，数值越大越舒缓
    val offset by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 3000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "offset"
    )

    // offset is read inside the draw lambda, so each animation frame only redraws. The gradient
    // spans exactly one height ending at offset times height; for example, height 600 and offset
    // 0.5 give startY -300 and endY 300. TileMode.Repeated fills the rest with copies, so the
    // bands slide downward, and offset 1 lands on the same picture as 0, which hides the Restart
    // jump.
    return this.drawBehind {
        val height = size.height
        val animatedStart = offset * height

        // 使用 Repeated 模式实现无限拼接流动感
        drawRect(
            brush = Brush.verticalGradient(
                colors = listOf(
                    // 珊瑚红
                    Color(0xFFFF6A60),

                    // 橙粉
                    Color(0xFFFF9170),

                    // 浅黄
                    Color(0xFFFFE57D),

                    // 绿色
                    Color(0xFF89F69A),

                    // 蓝色
                    Color(0xFF60A8FF),

                    // 浅蓝紫
                    Color(0xFF82A1FF),

                    // 紫色
                    Color(0xFFB368FF),

                    // 粉色
                    Color(0xFFFF709B),

                    // 珊瑚红，循环起点
                    Color(0xFFFF6A60)
                ),
                startY = animatedStart - height,
                endY = animatedStart,
                tileMode = TileMode.Repeated
            )
        )
    }
}

@Composable
fun DayOfCourseCard(
    courseOfDay: List<CourseEntity>,
    dayOfWeek: Int,
    daysFromToday: Int,
    maxPeriod: Int,
    dayHeight : Int,
    columnWidth : Int,
    realDate: String,
    openCourseCard :(CourseEntity) -> Unit,
    blurEnabled: Boolean
){

    // Integer division: dayHeight 1400 and 1403 both give 200, and that number is used as dp for
    // every period slot below.
    val slotHeight = dayHeight/7


    val schedulePaletteColors = listOf(
        Color(0xFF90CAF9), Color(0xFFA0D5C9), Color(0xFFA5D6A7), Color(0xFFB8A9C3),
        Color(0xFFCE93D8), Color(0xFFF48FB1), Color(0xFF80CBC4), Color(0xFF7F5ED2),
        Color(0xFFB03FC5), Color(0xFFC4A25C), Color(0xFFD78E9B), Color(0xFFFFCC80)
    )

    // 将输入的 dayOfWeek (通常 1-7 代表周一到周日) 转换为 0-6 的偏移量索引，用于取色
    val colorIndex = (dayOfWeek - 1).coerceIn(0, 6)

    val amberBrush = Brush.verticalGradient(
        listOf(
            Color(0xFFFF5B58),
            Color(0xFFFF5680).copy(alpha = 0.6f),
            Color(0xFFFF9800).copy(alpha = 0.75f),
            Color(0xFFFFBF00).copy(alpha = 0.85f),
        )
    )

    // 根据当前主题选择渐变颜色
    val finalBackgroundGradient = Brush.verticalGradient(
        colors = if (isSystemInDarkTheme()) {
            // 暗色模式：半透明底色 → 三个相邻调色 → 半透明底色
            listOf(
                MaterialTheme.colorScheme.background.copy(alpha = 0.8f),
                schedulePaletteColors[colorIndex].copy(alpha = 0.65f),
                schedulePaletteColors[(colorIndex+ 1)% 7].copy(alpha = 0.65f),
                schedulePaletteColors[(colorIndex+ 2)% 7].copy(alpha = 0.65f),
                MaterialTheme.colorScheme.background.copy(alpha = 0.5f),
            )
        } else {
            // 浅色模式：两个相邻调色的半透明渐变
            listOf(
                schedulePaletteColors[colorIndex].copy(alpha = 0.5f),
                schedulePaletteColors[(colorIndex + 1) % 7].copy(alpha = 0.5f),
            )
        }
    )


    // Only dayOfWeek 1 to 7 has a label; any other value falls through to an empty string at the
    // Text below.
    val map = mapOf(
        1 to "MON",
        2 to "TUE",
        3 to "WED",
        4 to "THU",
        5 to "FRI",
        6 to "SAT",
        7 to "SUN",
    )
    // realDate 格式为 "月/日"
    val isToday = try {
        // Only day and month are compared, so a matching string counts as today in any year; "3/5"
        // is today only on 5 March.
        if (realDate.split("/")[1].toInt() == LocalDate.now().dayOfMonth && realDate.split("/")[0].toInt() == LocalDate.now().monthValue){
            true
        } else {
            false
        }
    } catch (e: Exception) {
        // A string without a slash throws IndexOutOfBoundsException and a non-numeric part throws
        // NumberFormatException; both leave the column in the non-today style.
        false
    }

    Column(
        modifier = Modifier
            .width(columnWidth.dp)
            .then(
                if (isToday) {
                    Modifier.dynamicAmberOrangeBackground()
                } else {
                    // Caps the row at 3 because getNotTodayBrush computes 3 - rowIndex as an index
                    // into a four-entry list. Example: daysFromToday 8 becomes 3, which gives shade 0.
                    // A negative daysFromToday would give an index above 3 and throw.
                    val cappedDaysFromToday = if (daysFromToday > 3) 3 else daysFromToday
                    // Combined with the capping above, closer days get the brighter shade in the
                    // dark theme and the deeper shade in the light theme, always at 0.6 alpha.
                    Modifier.background(getNotTodayBrush(colorIndex%7, cappedDaysFromToday, isSystemInDarkTheme()))
                }
            )
    ){
        // Fixed spacers of 90 dp here and 100 dp at the end, plus the label and date, sit outside
        // the course grid, so course offsets are measured from the grid's top, not the column's.
        Box(modifier = Modifier
            .height(90.dp)
            .fillMaxWidth())
        Box (
            modifier = Modifier
                .height(60.dp)
                .fillMaxWidth(),
        ){
            // On the current day the label is drawn in the theme background colour over the
            // animated gradient instead of onSurface.
            Text(
                text = map[dayOfWeek] ?: "",
                modifier = Modifier
                    .align(Alignment.BottomCenter),
                color = if (isToday) MaterialTheme.colorScheme.background
                else MaterialTheme.colorScheme.onSurface,
                fontSize = 22.sp,
                fontWeight = FontWeight.Black,
                softWrap = false,
                maxLines = 1
            )
        }
        Text(
            text = realDate,
            modifier = Modifier.align(Alignment.CenterHorizontally)
                .padding(bottom = 4.dp),
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
            fontSize = 14.sp
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height((maxPeriod * slotHeight).dp)
        ) {
            // Every course is a child of the same Box and is positioned only by top padding of
            // period times slotHeight: with slotHeight 200, period 4 starts at 800 dp. Two courses
            // with the same period overlap, and the later one in the list draws on top.
            courseOfDay.forEach { course ->
                Box(
                    modifier = Modifier
                        .padding(top = (course.period * slotHeight).dp)
                        .fillMaxWidth()
                        .height(slotHeight.dp)
                ) {
                    // The lambda passes the CourseEntity that CourseCard hands back to
                    // openCourseCard unchanged.
                    CourseCard(course, { courseEntity -> openCourseCard(courseEntity) }, blurEnabled)
                }
            }
        }

        Box(modifier = Modifier
            .height(100.dp)
            .fillMaxWidth())
    }
}

@Composable
fun previewCard(){
    val courseOfDay = listOf(
        CourseEntity(
            id = 1,
            timetableId = 0,
            name = "course1",
            classroom = "classroom1",
            dayOffset = 2,
            period = 4,
            color = 0xFFFFFF
        ),
    )
    // With these values, dayOfWeek 3 shows WED and uses palette index 2, and daysFromToday 8 is
    // capped to 3, giving shade 0. slotHeight is 200, so the grid is 2400 dp tall with the course
    // at 800 dp, and the animated background appears only on 5 March.
    DayOfCourseCard(
        courseOfDay = courseOfDay,
        dayOfWeek = 3,
        daysFromToday = 8,
        maxPeriod = 12,
        dayHeight = 1400,
        columnWidth = 120,
        realDate = "3/5",
        openCourseCard = {},
        blurEnabled = true
    )
}
