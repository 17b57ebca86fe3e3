/*
 * Builds the course card for the timetable. getDayAnalysis condenses a list of course entries into
 * display strings for periods, weekdays, weeks and classrooms. classCard renders those strings
 * over a rounded, bordered, blurred box coloured from the first course. Its delete button hands
 * back the classroom string, and its edit button hands back the courses grouped by classroom. The
 * blur modifier and both buttons read the same LocalClassCardHazeState.
 */
package com.gartabex.timetable.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.gartabex.timetable.entity.CourseEntity
import com.gartabex.timetable.functionModule.TimetableUtils
import java.time.LocalDate

/**
 * Returns, in order, the period text, weekday text, week text and classroom text; classCard reads
 * them by index. Each entry collects distinct values in first-seen order, separated by spaces,
 * with a trailing space.
 */
fun getDayAnalysis(courseList: List<CourseEntity>, startDate: LocalDate): List<String> {
    // Maps the day number looked up through TimetableUtils to a weekday character; any number
    // outside 1..7 falls back to 无.
    val weekdayNumberMap = mapOf(
        1 to "一",
        2 to "二",
        3 to "三",
        4 to "四",
        5 to "五",
        6 to "六",
        7 to "日"
    )
    val classTimeInfo = StringBuilder("上课时间: ")
    val classDateInfo = StringBuilder("上课日期: ")
    val classWeekInfo = StringBuilder("上课周: ")
    // Has no label prefix, so it starts empty and holds only classroom names.
    val classRoomInfo = StringBuilder()
    // With no courses the result has only three entries and no classroom entry.
    if (courseList.isEmpty()) {
        classTimeInfo.append("无")
        classDateInfo.append("无")
        classWeekInfo.append("无")
        return listOf(classTimeInfo.toString(), classDateInfo.toString(), classWeekInfo.toString())
    } else {
        courseList.forEach {
            // period is shown one-based, so period 0 displays as 第1节.
            val tempPeriod = (it.period + 1).toString()
            // A substring check against the text built so far skips repeats, e.g. three courses in
            // period 1 add 第2节 only once.
            if (!classTimeInfo.contains("第${tempPeriod}节")) {
                classTimeInfo.append("第${tempPeriod}节 ")
            }
            val tempDate =
                weekdayNumberMap.getOrDefault(
                    TimetableUtils.getDayOfWeekByOffset(startDate, it.dayOffset),
                    "无"
                )
            if (!classDateInfo.contains("星期${tempDate}")) {
                classDateInfo.append("星期${tempDate} ")
            }
            // Integer division groups offsets into weeks counted from startDate: offsets 0..6 give
            // week 1, and offset 9 gives 9/7+1 = week 2.
            val tempWeek = (it.dayOffset / 7 + 1).toString()
            if (!classWeekInfo.contains("第${tempWeek}周")) {
                classWeekInfo.append("第${tempWeek}周 ")
            }
            // 教室信息
            val tempClassRoom = it.classroom
            // Whole-name check against the classrooms already appended; an empty classroom string
            // always matches the trailing empty entry, so it never adds anything.
            if (!classRoomInfo.split(" ").contains(tempClassRoom)) {
                classRoomInfo.append("${tempClassRoom} ")
            }
        }
    }
    return listOf(
        classTimeInfo.toString(),
        classDateInfo.toString(),
        classWeekInfo.toString(),
        classRoomInfo.toString(),
    )
}

@Composable
fun classCard(
    courseList: List<CourseEntity>, startDate: LocalDate,
    onClickEdit: (Map<String, List<CourseEntity>>) -> Unit,
    onClickDelete: (String) -> Unit,
    blurPrimary: Boolean, shadowPrimary: Boolean, hapticMode: Boolean
) {
    // Recomputed on each recomposition from courseList and startDate; indexes 0 to 3 are used
    // below.
    val dayAnalysis = getDayAnalysis(courseList, startDate)
    // The border is drawn first, then clip limits the later background to the rounded shape, so
    // the colour of the first course fills only inside the corners.
    val classCardModifier = Modifier
        .wrapContentHeight()
        .border(
            2.dp,
            brush = Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.25f), Color.White.copy(alpha = 0.15f))),
            shape = RoundedCornerShape(globalUltraRoundedCornerShapeDp)
        )
        .clip(RoundedCornerShape(globalUltraRoundedCornerShapeDp))
        .background(Color(courseList[0].color))
    // Adds blur on top of the card modifier, using the shared haze state, the same rounded shape
    // and blurPrimary.
    val blurModifier = classCardModifier.copyIosBlur(
        LocalClassCardHazeState.current,
        RoundedCornerShape(globalUltraRoundedCornerShapeDp),
        blurPrimary
    )
    Box(
        modifier = blurModifier,
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Stacked SpaceBox calls act as vertical gaps; their size comes from SpaceBox itself.
            SpaceBox()
            SpaceBox()
            SpaceBox()
            // The title comes from the first course only and is cut to one line.
            val cardTitle = courseList[0].name
            Text(
                text = cardTitle,
                modifier = Modifier
                    .align(alignment = Alignment.Start)
                    .padding(horizontal = 20.dp),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = globalMediumTextSize,
                fontWeight = FontWeight.Black,
                maxLines = 1,
            )
            SpaceBox()
            // Classroom names from getDayAnalysis, allowed to wrap to at most three lines.
            val cardClassroom = dayAnalysis[3]
            Text(
                text = cardClassroom,
                modifier = Modifier
                    .align(alignment = Alignment.Start)
                    .padding(horizontal = 20.dp),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = globalSmallTextSize,
                maxLines = 3
            )
            SpaceBox()
            // Joins the period, weekday and week lines with newlines; lineHeight equals the font
            // size so the three lines sit tight.
            val cardText = dayAnalysis[0] + "\n" + dayAnalysis[1] + "\n" + dayAnalysis[2]
            Text(
                text = cardText,
                modifier = Modifier
                    .padding(horizontal = 20.dp),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = globalTinyTextSize,
                lineHeight = globalTinyTextSize,
            )
            SpaceBox()
            SpaceBox()
            Row(
                modifier = Modifier
                    .padding(bottom = 5.dp)
                    .height(globalBasicButtonHeight)
                    .wrapContentWidth()
                    .align(alignment = Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                SpaceBox()
                // Both button boxes take weight 0.5, so the row's width is split evenly between
                // delete and edit.
                Box(
                    modifier = Modifier.weight(0.5f).wrapContentSize(),
                    contentAlignment = Alignment.TopStart
                ){
                    // Delete passes the whole classroom string, space-separated and with its
                    // trailing space, not a single classroom name.
                    ThemedBlurButton(
                        "删除", false, Icons.Default.Info,
                        { onClickDelete(dayAnalysis[3]) },
                        false,
                        LocalClassCardHazeState.current,
                        blurPrimary, shadowPrimary, hapticMode
                    )
                }
                Box(
                    modifier = Modifier.weight(0.5f).wrapContentSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Edit passes the courses grouped by classroom; groupBy keeps the order in
                    // which each classroom first appears, and all courses with an empty classroom
                    // share one group.
                    ThemedBlurButton(
                        "编辑", false, Icons.Default.Info,
                        { onClickEdit(courseList.groupBy { it.classroom }) },
                        true,
                        LocalClassCardHazeState.current,
                        blurPrimary, shadowPrimary, hapticMode
                    )
                }
                SpaceBox()
            }
            SpaceBox()
        }
    }
}


/**
 * The preview input repeats identical entries so the de-duplication in getDayAnalysis shows on the
 * card. startDate is today, so the weekday text follows the day the preview is rendered.
 */
@Composable
@Preview
fun previewClassCard() {
    Box(
        modifier = Modifier
            .background(Color.White)
    ) {
        val courseList = listOf<CourseEntity>(
            CourseEntity(0, 0, "course", "classroom", 1, 0, 0),
            CourseEntity(0, 0, "course", "", 8, 0, 0),
            CourseEntity(0, 0, "course", "", 8, 0, 0),
            CourseEntity(0, 0, "", "", 9, 0, 0),
        )
        val startDate = LocalDate.now()
        val onClickEdit: (Map<String, List<CourseEntity>>) -> Unit = {}
        val onClickDelete: (String) -> Unit = {}
        classCard(courseList, startDate, onClickEdit, onClickDelete, true, true, true)
    }
}
