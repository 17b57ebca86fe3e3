/*
 * Reads the selected timetable, its courses and the blur setting from the view model's state
 * flows, then draws one column per day. TimetableContent turns these into plain values, filling in
 * defaults when no timetable matches the current id. TimetableUserInterface places the columns in
 * one row that scrolls sideways and down, and jumps near today whenever the start date changes. It
 * saves the horizontal offset in saveable state and shares one HazeState with child cards through
 * LocalBasicState.
 */
package com.gartabex.timetable.components

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.gartabex.timetable.entity.CourseEntity
import com.gartabex.timetable.functionModule.TimetableUtils
import com.gartabex.timetable.functionModule.TimetableViewModel
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.haze
import kotlinx.coroutines.delay
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.math.abs

@Composable
fun TimetableContent(
    viewModel: TimetableViewModel,
    openCourseCard: (CourseEntity) -> Unit
){

    val allTimetables by viewModel.allTimetables.collectAsState()
    val currentTimetableId by viewModel.currentTimetableId.collectAsState()
    // Null when no stored timetable has the current id, so every value below falls back to a
    // default.
    val currentTimetable = allTimetables.find { it.id == currentTimetableId }

    val totalDays = currentTimetable?.totalDays ?: 7

    val maxPeriods = currentTimetable?.maxPeriods ?: 12

    // 获取课程数据
    val coursesMap by viewModel.coursesByDay.collectAsState()

    // This fallback string is parsed the same way as a stored start date.
    val startDateStr = currentTimetable?.startDate ?: "2024-01-01"
    val startLocalDate = TimetableUtils.stringToDate(startDateStr)

    val blurLevel by viewModel.blurLevel.collectAsState()
    // Only the exact value "ultra" turns blur on; any other level leaves the cards unblurred.
    val startBlur = blurLevel == "ultra"

    TimetableUserInterface(startLocalDate, totalDays, maxPeriods, coursesMap, openCourseCard, startBlur)
}

@Composable
fun TimetableUserInterface(
    startLocalDate: LocalDate,
    totalDays: Int,
    maxPeriods: Int,
    coursesMap: Map<Int, List<CourseEntity>>,
    openCourseCard: (CourseEntity) -> Unit,
    startBlur: Boolean
) {
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // Five columns fit on narrow screens, up to 100dp each: a 360dp screen gives 72dp, and a 600dp
    // screen gives 120, capped to 100.
    val itemWidthDp = minOf(100, screenWidthDp / 5)
    val density = LocalDensity.current
    val itemWidthPx = with(density) {
        itemWidthDp.dp.roundToPx()
    }

    // 计算今天是第几天
    val daysFromStart = TimetableUtils.getDaysGap(startLocalDate, LocalDate.now())

    // 使用 rememberSaveable 保存滚动位置
    val savedScrollPosition = rememberSaveable { mutableIntStateOf(0) }

    // The saved value is read only when the scroll state is first created, so the offset survives
    // recreation but later writes do not reset it.
    val scrollState = rememberScrollState(savedScrollPosition.intValue)

    // 监听滚动位置变化并保存
    LaunchedEffect(scrollState.value) {
        // This effect restarts on every change of the scroll offset and copies the new value into
        // the saveable state.
        savedScrollPosition.intValue = scrollState.value
    }

    // 起始日期变化时滚动到今天附近的位置
    LaunchedEffect(startLocalDate) {
        // Waits 50ms before scrolling, then scrolls again only when the start date changes, not
        // when the width changes.
        delay(50)//等待
        // Puts today's column third from the left: today at day 10 with 200px columns gives
        // (10-2)*200 = 1600px. Targets outside the scroll range are clamped by the scroll state.
        val scrollToX = (daysFromStart-2) * itemWidthPx
        scrollState.scrollTo(scrollToX)
    }

    // 创建共享的 Haze 状态
    val hazeState = remember{ HazeState() }
    
    // 提供给子组件使用
    CompositionLocalProvider(LocalBasicState provides hazeState) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .haze(
                    state = hazeState
                )
        ){
            // 水平可滑动的Box(horizontal scrollable)
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .horizontalScroll(scrollState)
            ) {
                // 垂直可滚动的列表
                LazyColumn(
                    modifier = Modifier
                        .fillMaxHeight()
                ) {
                    // One item holds the whole row, so the LazyColumn only gives vertical
                    // scrolling and all day columns are composed at once.
                    item{
                        Row(
                            modifier = Modifier
                                .wrapContentSize(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            val screenWidthDp = LocalConfiguration.current.screenWidthDp
                            // Capped at 100dp like itemWidthPx above, so the scroll-to-today offset
                            // lands on the intended column on screens wider than 500dp too.
                            val itemWidthDp = minOf(100, screenWidthDp / 5)
                            val screenHeightDp = LocalConfiguration.current.screenHeightDp

                            // Same gap as daysFromStart; it is zero-based, so today at the start
                            // date gives 0.
                            val todayIndex = TimetableUtils.getDaysGap(startLocalDate, LocalDate.now())
                            for (dayIndex in 0 until totalDays) {
                                val currentDate = startLocalDate.plusDays(dayIndex.toLong())
                                val dayLabel = currentDate.format(DateTimeFormatter.ofPattern("MM/dd"))
                                // java.time numbering, 1 for Monday through 7 for Sunday.
                                val dayOfWeek = currentDate.dayOfWeek.value

                                // 获取这一天的所有课程
                                val thisDayCourses = coursesMap[dayIndex] ?: emptyList()

                                // Distance only, without direction: day 3 and day 7 are both 2
                                // days from today at day 5.
                                val daysGapFromToday = abs(dayIndex-todayIndex)

                                DayOfCourseCard(
                                    courseOfDay = thisDayCourses,
                                    dayOfWeek = dayOfWeek,
                                    daysFromToday = daysGapFromToday,
                                    maxPeriod = maxPeriods,
                                    dayHeight = screenHeightDp,
                                    columnWidth = itemWidthDp,
                                    realDate = dayLabel,
                                    openCourseCard,
                                    blurEnabled = startBlur,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows 12 empty days starting today; the scroll target works out to -2 columns and is clamped to
 * the left edge.
 */
@Composable
fun previewContent(){
    val dateData = LocalDate.now()
    val coursesMap = emptyMap<Int,List<CourseEntity>>()
    val openCourseCard: (CourseEntity) -> Unit = {}


    TimetableUserInterface(dateData,12,12,coursesMap,openCourseCard, startBlur = false)
}
