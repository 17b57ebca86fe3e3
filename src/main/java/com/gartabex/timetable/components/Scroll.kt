/*
 * Composable rows and columns of toggle buttons that keep one Boolean selection flag per text item
 * and report the whole flag list on every tap, plus a builder that turns three such flag lists
 * into course entities. The horizontal row mirrors a flag list supplied by its caller. The
 * vertical column owns its flags and starts them all unselected. The flags then feed
 * buildCoursesFromSelection, which creates a course for every selected week, weekday and period
 * triple.
 */
package com.gartabex.timetable.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.gartabex.timetable.entity.CourseEntity
import com.gartabex.timetable.functionModule.TimetableUtils
import dev.chrisbanes.haze.HazeState
import java.time.DayOfWeek
import java.time.LocalDate

/**
 * Draws one fixed-width, 60 dp tall button per item, each preceded by SpaceBox, in a row that
 * scrolls sideways when it overflows.
 */
@Composable
fun HorizontalScroll(
    width: Int,
    contentList: List<String>,
    chosenButton: List<Boolean>,
    onValueChange: (List<Boolean>) -> Unit,
    hazeState: HazeState,
    flag: Boolean,
    hapticMode: Boolean
) {
    // Keyed on chosenButton, so a caller passing a list with different contents resets the local
    // copy, while an equal list keeps the current taps.
    val horizontalChosenButton = remember(chosenButton) {
        mutableStateListOf<Boolean>().apply { addAll(chosenButton) }
    }
    val scrollState = rememberScrollState()
    Row(
        modifier = Modifier
            .fillMaxSize()
            .defaultMinSize(180.dp, 60.dp)
            .horizontalScroll(scrollState),
        Arrangement.Start,
        Alignment.Top
    ) {
        // Items without a matching flag are not drawn, e.g. 5 labels with 3 flags show only the
        // first 3 buttons.
        contentList.forEachIndexed { index, item ->
            if (index < horizontalChosenButton.size) {
                SpaceBox()
                Box(modifier = Modifier
                    .height(60.dp)
                    .width(width.dp)
                ) {
                    FixedButton(
                        item,
                        {
                            // Flips the tapped flag, then sends a toList snapshot so the caller
                            // gets a plain copy rather than the live state list.
                            horizontalChosenButton[index] = !horizontalChosenButton[index]
                            onValueChange(horizontalChosenButton.toList())
                        },
                        horizontalChosenButton[index],
                        hapticMode)
                }
            }
        }
    }
}
/**
 * Draws one ThemedButton per item in a vertically scrolling column, with a 5 dp gap above each
 * button; the selection flags live only inside this composable.
 */
@Composable
fun VerticalScroll(
    width: Int,
    contentList: List<String>,
    onValueChange: (List<Boolean>) -> Unit,
    hazeState: HazeState,
    flag: Boolean,
    hapticMode: Boolean
) {
    val verticalChosenButton = remember(contentList.size) {
        // The selection list is rebuilt, all unselected, whenever contentList changes size, so
        // every row has its own entry.
        mutableStateListOf<Boolean>().apply { addAll(List(contentList.size) { false }) }
    }
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        contentList.forEachIndexed { index, item ->
            Box(modifier = Modifier
                .height(5.dp))
            Box(modifier = Modifier
                .height(60.dp)
                .width(width.dp)
            ) {
                ThemedButton(
                    item,
                    false,
                    Icons.Default.Info,
                    {
                        verticalChosenButton[index] = !verticalChosenButton[index]
                        // Hands over the live state list itself, so a caller that keeps the
                        // reference sees later toggles without another callback.
                        onValueChange(verticalChosenButton)
                    },
                    verticalChosenButton[index], hapticMode
                )
            }
        }
    }
}

// Creates one course for each selected combination of week, weekday and period.
fun buildCoursesFromSelection(
        weeks: List<Boolean>,
        weekdays: List<Boolean>,
        period: List<Boolean>,
        classname: String,
        classroom: String,
        startDate: LocalDate,
        currentTimetableId: Int,
    ): List<CourseEntity> {
        // Weekday index 0 maps to DayOfWeek.of(1), which is Monday, and DayOfWeek.of throws for
        // values above 7, so weekdays must have at most seven entries. Weeks and periods have no
        // such limit.
        val courseList = mutableListOf<CourseEntity>()
        // Every true week, weekday and period triple yields one course, so 2 weeks × 3 days × 2
        // periods give 12 entries; any all-false list gives an empty result.
        weeks.forEachIndexed { weekIndex, i ->
            weekdays.forEachIndexed { weekdayIndex, j ->
                period.forEachIndexed { periodIndex, k ->
                    if (i && j && k) {
                        // 计算偏移
                        val dayOfWeek = DayOfWeek.of(weekdayIndex + 1)
                        // Each weekIndex step adds one week, e.g. a first-occurrence offset of 2
                        // with weekIndex 3 gives 2 + 21 = 23.
                        val offset = TimetableUtils.getFirstDayOffsetOfWeekday(startDate, dayOfWeek) + weekIndex * 7
                        // The period is stored zero-based, as its position in the period list, and
                        // the timetable id ties each course to the current timetable.
                        courseList.add(
                            CourseEntity(
                                0,
                                currentTimetableId,
                                classname,
                                classroom,
                                offset,
                                periodIndex,
                                0xFFFFFF
                            )
                        )
                    }
                }
            }
        }
        // Courses come out ordered by week first, then weekday, then period, following the nesting
        // of the loops.
        return courseList
    }
