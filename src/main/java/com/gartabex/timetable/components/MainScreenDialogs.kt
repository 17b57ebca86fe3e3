package com.gartabex.timetable.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.gartabex.timetable.entity.CourseEntity
import com.gartabex.timetable.entity.TimetableEntity
import com.gartabex.timetable.functionModule.TimetableUtils
import com.gartabex.timetable.functionModule.TimetableViewModel

/**
 * 欢迎界面：首次使用时输入第一个课表的开始日期与周数
 * */
@Composable
fun MainScreenPopupNewTimetable(
    committedStartDate: MutableState<String>,
    committedTotalWeeks: MutableState<String>,
    viewModel: TimetableViewModel
){
    // The welcome dialog reuses the new-timetable form, so both fill the same two states in the
    // same way.
    CreateNewTimetableScreen(committedStartDate, committedTotalWeeks, viewModel)
}

/**
 * 新建课表：输入开始日期与周数，确认由弹窗完成
 * */
@Composable
fun CreateNewTimetableScreen(
    committedStartDate: MutableState<String>,
    committedTotalWeeks: MutableState<String>,
    viewModel: TimetableViewModel
){
    // Each field writes straight into the caller's state, which the dialog's confirm button reads.
    Column(
        modifier = Modifier.fillMaxWidth(0.9f).wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The text is stored exactly as typed. Nothing here checks the yyyy-MM-dd pattern or that
        // the week count is a number.
        DialogField("开始日期(yyyy-MM-dd)", committedStartDate.value) { committedStartDate.value = it }
        DialogField("周数", committedTotalWeeks.value) { committedTotalWeeks.value = it }
    }
}

/**
 * 新建课程：课程名、教室，以及选中的星期 × 周次 × 节次
 * */
@Composable
fun CreateNewCourses(
    onCourseChange: (CourseEntity) -> Unit,
    onCourseListChange: (String, String, List<Boolean>, List<Boolean>, List<Boolean>) -> Unit,
    currentTimetable: TimetableEntity,
    hapticMode: Boolean
){
    val startDate = TimetableUtils.stringToDate(currentTimetable.startDate)
    val courseName = remember { mutableStateOf("") }
    val classroomName = remember { mutableStateOf("") }
    // Weekdays Monday..Sunday; only whole weeks are offered, so every chosen slot lies within
    // totalDays.
    val courseDateList = remember { mutableStateOf(List(7) { false }) }
    // One flag per offered week, so the labels below count from 第1周 up to this size.
    val courseWeekList = remember { mutableStateOf(List(TimetableUtils.getMinWeekCount(currentTimetable.totalDays)) { false }) }
    // One flag per period, sized from the timetable's maxPeriods.
    val coursePeriodList = remember { mutableStateOf(List(currentTimetable.maxPeriods) { false }) }
    // buildCoursesFromSelection takes the weeks first and the weekdays second.
    val chosenCourses = {
        buildCoursesFromSelection(
            courseWeekList.value, courseDateList.value, coursePeriodList.value,
            courseName.value, classroomName.value, startDate, currentTimetable.id
        )
    }
    // A single chosen slot goes out as its course; otherwise the choices go out for the caller to
    // build one course per slot.
    val onChange = {
        val courses = chosenCourses()
        if (courses.size == 1) onCourseChange(courses[0])
        else onCourseListChange(courseName.value, classroomName.value, courseDateList.value, courseWeekList.value, coursePeriodList.value)
    }
    // Reports the empty choice on opening, so courses chosen in an earlier dialog are not added again.
    LaunchedEffect(Unit) { onChange() }
    val hazeState = LocalOverlayHazeState.current
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        DialogLabel("课程名称")
        SpaceBox()
        Box(modifier = Modifier.fillMaxWidth(0.9f).wrapContentHeight()) {
            // Every keystroke rebuilds the choice and reports it, so the caller always holds the
            // latest name.
            ThemedTextField(1, true, courseName.value) { courseName.value = it; onChange() }
        }
        SpaceBox()
        DialogLabel("教室名称")
        SpaceBox()
        Box(modifier = Modifier.fillMaxWidth(0.9f).wrapContentHeight()) {
            ThemedTextField(1, true, classroomName.value) { classroomName.value = it; onChange() }
        }
        SpaceBox()
        DialogLabel("上课星期")
        Box(modifier = Modifier.fillMaxWidth().height(60.dp)) {
            HorizontalScroll(
                120,
                listOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"),
                courseDateList.value,
                { courseDateList.value = it; onChange() },
                hazeState, false, hapticMode
            )
        }
        SpaceBox()
        DialogLabel("上课周")
        Box(modifier = Modifier.fillMaxWidth().height(60.dp)) {
            HorizontalScroll(
                120,
                List(courseWeekList.value.size) { "第${it + 1}周" },
                courseWeekList.value,
                { courseWeekList.value = it; onChange() },
                hazeState, false, hapticMode
            )
        }
        SpaceBox()
        DialogLabel("上课节次")
        // VerticalScroll scrolls inside the dialog's own scroll, so it needs a bounded height.
        Box(modifier = Modifier.fillMaxWidth(0.9f).height(200.dp)) {
            VerticalScroll(
                240,
                List(coursePeriodList.value.size) { "第${it + 1}节" },
                { coursePeriodList.value = it.toList(); onChange() },
                hazeState, false, hapticMode
            )
        }
        SpaceBox()
        // Recomputed on each recomposition from the current choice. The three parts are joined
        // into one line of up to three lines of text.
        val dayAnalysis = getDayAnalysis(chosenCourses(), startDate)
        Text(
            text = "${dayAnalysis[0]}${dayAnalysis[1]}${dayAnalysis[2]}",
            modifier = Modifier.padding(horizontal = 20.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = globalTinyTextSize,
            lineHeight = globalTinyTextSize,
            maxLines = 3
        )
        SpaceBox()
    }
}

/**
 * 课程卡片：显示课程的上课时间，可修改课程名与教室
 * */
@Composable
fun courseCardShow(
    course: CourseEntity,
    currentTimetable: TimetableEntity,
    onCourseChange: (CourseEntity) -> Unit
){
    // Seeded once from the course, so later edits build on these values rather than on the course
    // passed in.
    val courseName = remember { mutableStateOf(course.name) }
    val classroomName = remember { mutableStateOf(course.classroom) }
    val dayAnalysis = getDayAnalysis(listOf(course), TimetableUtils.stringToDate(currentTimetable.startDate))
    // The edited course keeps its id, so saving it replaces the course in place.
    Column(
        modifier = Modifier.fillMaxWidth(0.9f).wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        DialogLabel("${dayAnalysis[0]}${dayAnalysis[1]}${dayAnalysis[2]}")
        SpaceBox()
        DialogLabel("课程名称")
        SpaceBox()
        ThemedTextField(1, true, course.name) {
            courseName.value = it
            // Both fields are read from state, so editing the name keeps the latest classroom
            // edit. dayOffset, period, color and timetableId come from the course unchanged.
            onCourseChange(course.copy(name = courseName.value, classroom = classroomName.value))
        }
        SpaceBox()
        DialogLabel("教室名称")
        SpaceBox()
        ThemedTextField(1, true, course.classroom) {
            classroomName.value = it
            onCourseChange(course.copy(name = courseName.value, classroom = classroomName.value))
        }
        SpaceBox()
    }
}

/**
 * 修改课表：名称、开始日期、天数与节数
 * */
@Composable
fun timetableChanging(
    timetable: TimetableEntity,
    onTimetableChange: (TimetableEntity, Boolean, Boolean) -> Unit
){
    // Each field starts from the table's stored value and is kept across recompositions.
    val tableName = remember { mutableStateOf(timetable.tableName) }
    val startDate = remember { mutableStateOf(timetable.startDate) }
    // The numbers are kept as text so a half-typed value can stay in the field. Only onChange
    // parses them.
    val totalDays = remember { mutableStateOf(timetable.totalDays.toString()) }
    val maxPeriods = remember { mutableStateOf(timetable.maxPeriods.toString()) }
    // A number that does not parse keeps the old value. The date range is narrowed when it starts
    // later or ends earlier than before; the periods when there are fewer of them.
    val onChange = {
        val changed = timetable.copy(
            tableName = tableName.value,
            startDate = startDate.value,
            totalDays = totalDays.value.toIntOrNull() ?: timetable.totalDays,
            maxPeriods = maxPeriods.value.toIntOrNull() ?: timetable.maxPeriods
        )
        val oldStart = TimetableUtils.stringToDate(timetable.startDate)
        val newStart = TimetableUtils.stringToDate(changed.startDate)
        val dateNarrowed = newStart.isAfter(oldStart) ||
                newStart.plusDays(changed.totalDays.toLong()).isBefore(oldStart.plusDays(timetable.totalDays.toLong()))
        onTimetableChange(changed, dateNarrowed, changed.maxPeriods < timetable.maxPeriods)
    }
    // Reports the unchanged table on opening, so the caller never saves an earlier edit.
    LaunchedEffect(Unit) { onChange() }
    Column(
        modifier = Modifier.fillMaxWidth(0.9f).wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        DialogField("课表名称", tableName.value) { tableName.value = it; onChange() }
        DialogField("开始日期(yyyy-MM-dd)", startDate.value) { startDate.value = it; onChange() }
        // Example: a table of 100 days changed to 90 ends 10 days earlier, so narrowing is
        // reported. Changed to 110 with the same start, it is not.
        DialogField("天数", totalDays.value) { totalDays.value = it; onChange() }
        // Lowering the periods, for example 12 to 10, reports the periods as narrowed.
        DialogField("节数", maxPeriods.value) { maxPeriods.value = it; onChange() }
    }
}

/** A labelled text field in the main screen's dialogs, with the spacing around it. */
@Composable
private fun DialogField(label: String, text: String, onValueChange: (String) -> Unit) {
    DialogLabel(label)
    SpaceBox()
    ThemedTextField(1, true, text, onValueChange)
    SpaceBox()
}

/** A field's label in the main screen's dialogs. */
@Composable
private fun DialogLabel(text: String) =
    Text(text = text, color = MaterialTheme.colorScheme.onBackground, fontSize = globalSmallTextSize)
