/*
 * Builds the main timetable screen: MainScreen reads timetables, the current id, the blur level
 * and the haptic setting from TimetableViewModel, turns them into plain values and callbacks, and
 * passes them to MixedMainScreenInterface, which draws the content and whichever dialog its local
 * state selects. Course and timetable edits return upward through these callbacks, which use the
 * name "toBeDelete" as a sentinel. A course with that name and id 0 only closes the card, and with
 * any other id it is deleted. A timetable with that name is never saved. The welcome, add,
 * course-card and more-options dialogs form one if/else chain, so at most one of them shows. The
 * edit, delete and range-warning dialogs are each checked on their own.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.gartabex.timetable.components.CreateNewCourses
import com.gartabex.timetable.components.CreateNewTimetableScreen
import com.gartabex.timetable.components.LocalCourseCardHazeState
import com.gartabex.timetable.components.LocalHazeState
import com.gartabex.timetable.components.LocalOverlayHazeState
import com.gartabex.timetable.components.MainScreenOptions
import com.gartabex.timetable.components.MainScreenPopupNewTimetable
import com.gartabex.timetable.components.ThemedAlertDialog
import com.gartabex.timetable.components.TimetableContent
import com.gartabex.timetable.components.courseCardShow
import com.gartabex.timetable.components.timetableChanging
import com.gartabex.timetable.entity.CourseEntity
import com.gartabex.timetable.entity.TimetableEntity
import com.gartabex.timetable.functionModule.TimetableUtils
import com.gartabex.timetable.functionModule.TimetableViewModel
import dev.chrisbanes.haze.HazeState
import java.time.DayOfWeek

/**
 * Turns ViewModel flows into values and wires every callback to a ViewModel call, so
 * MixedMainScreenInterface never calls the ViewModel for data changes itself.
 */
@Composable
fun MainScreen(viewModel: TimetableViewModel, navController: NavController){
    val timetables=viewModel.allTimetables.collectAsState().value
    // Until the flow emits, the id is -1, which matches no timetable, so currentTimetable falls
    // back to the placeholder entity below.
    val currentTimetableId = viewModel.currentTimetableId.collectAsState(initial =-1).value
    // Keyed on both the id and the list, so the lookup is only redone when one of them changes,
    // and the placeholder shows while nothing matches.
    val currentTimetable=remember(currentTimetableId, timetables){ timetables.find { it.id==currentTimetableId }
        ?:TimetableEntity(0, "未命名课表", "2026-01-01",20, 12) } //默认课表。
    // The welcome dialog stays up while the list is empty and disappears once the first created
    // timetable arrives in the flow.
    val showWelcome =timetables.isEmpty() //决定是否显示欢迎界面。

    //这货应该只用在点击课表后。
    var lastCourseEntity= remember {mutableStateOf(CourseEntity(id=0,timetableId = 0, name="null", classroom ="null", dayOffset = 0, period = 0, color = 0x00FFFFFF))} //上次传入MixedMainScreenInterface课表的内容。
    val isOpenCourseCard= remember {mutableStateOf(false)} //决定是否打开课程界面。
    // Reads the same allTimetables flow as timetables above and is what the edit and switch logic
    // downstream looks entries up in.
    val timetableList by viewModel.allTimetables.collectAsState(initial = emptyList())
    val blurLevel by viewModel.blurLevel.collectAsState()
    // Any level except "powerSaving" enables blur, but only "ultra" and "default" also enable the
    // stronger blur. An unlisted value, for example, gives blurState true and ultraBlurState
    // false.
    val blurState = blurLevel != "powerSaving"
    val ultraBlurState = blurLevel == "ultra" || blurLevel == "default"
    val hapticMode = viewModel.hapticMode.collectAsState().value == "on"
    // The week count is turned into days before it reaches the ViewModel, so 20 weeks becomes
    // totalDays 140. The period count is fixed here.
    val onClickCreateNewTimetable:(startDate:String,totalWeeks: Int) -> Unit= {startDate, totalWeeks ->
        viewModel.createAndSwitchToNewTimetable(
            name = "新课表", // 可以弹出一个对话框让用户输入名字
            startDate = startDate,
            totalDays = totalWeeks * 7,
            maxPeriods = 12
        )
    }
    // Passed down as a lambda so the grid is composed inside MixedMainScreenInterface's layout,
    // while a tap still writes the course into this function's state and opens the card.
    val timetableContent: @Composable () -> Unit = {
        TimetableContent(
            viewModel = viewModel,
            openCourseCard = { courseEntity ->
                lastCourseEntity.value=courseEntity
                isOpenCourseCard.value=true
            }
        )
    }//创建一个Composable函数。
    // Each entity is added one at a time, so a list produced by the grid generator in the
    // add-course dialog becomes that many separate addCourse calls.
    val onViewModelListChange: (List<CourseEntity>) -> Unit = {courseToAdd->
        courseToAdd.forEach { singleCourse ->
        // 每次拿出一门课 singleCourse，交给 ViewModel 添加。
            viewModel.addCourse(singleCourse)
        }
    }
    // Every branch closes the card, so each dialog button that reports back here also dismisses
    // it. Only the name and id decide between closing, deleting and saving.
    val onCourseChangeListener: (CourseEntity) -> Unit = {newCourseEntity ->
        if(newCourseEntity.name=="toBeDelete"&&newCourseEntity.id==0){
            isOpenCourseCard.value=false
        }else if(newCourseEntity.name=="toBeDelete"){
            viewModel.deleteCourseOfId(listOf(newCourseEntity.id))
            isOpenCourseCard.value=false
        }else{
            // Every other entity is an edit of an existing course and keeps its id, so
            // updateCourse saves it in place.
            viewModel.updateCourse(newCourseEntity)
            isOpenCourseCard.value=false
        }

    }//此函数内使用了if语句，更改逻辑请注意
    val onTimetableChange:(TimetableEntity)->Unit={newTimetable->
        viewModel.switchTimetable(newTimetable)
    }
    // Deletes by id and hands the ViewModel a callback that navigates to the "main_screen" route.
    // The ViewModel decides when that callback runs.
    val toDelete:(delete:TimetableEntity) -> Unit={delete->
        viewModel.deleteTimetableById(delete.id){
            navController.navigate("main_screen")
        }//导航使用
    }
    // Filters the zeroTimetable fallback from MixedMainScreenInterface, so confirming an edit with
    // no edited entity saves nothing.
    val onUpdateTimetableChange:(TimetableEntity) -> Unit={newTimetable->
        if(newTimetable.tableName!="toBeDelete") viewModel.updateTimetable(newTimetable)
    }

    // Arguments are positional and several share a type (three Booleans, two (TimetableEntity) ->
    // Unit callbacks), so reordering either list swaps behaviour without a compile error.
    MixedMainScreenInterface(
        navController ,
        viewModel,
        showWelcome,
        onClickCreateNewTimetable,
        timetableContent,
        currentTimetable,
        onViewModelListChange,
        onCourseChangeListener,
        lastCourseEntity.value,
        isOpenCourseCard.value,
        timetableList,
        currentTimetableId?:-1,
        onTimetableChange,
        toDelete,
        onUpdateTimetableChange,
        blurState,
        ultraBlurState,
        hapticMode
    )
}

/**
 * Owns all dialog and edit state for the screen. It lays out the content inside the haze providers
 * and then emits the dialogs, each of which reports user choices through the callbacks from
 * MainScreen.
 */
@Composable
fun MixedMainScreenInterface(
    navController: NavController,
    viewModel: TimetableViewModel,
    showWelcome:Boolean,
    onClickCreateNewTimetable:(startDate:String,totalWeeks: Int) -> Unit,
    timetableContent: @Composable () -> Unit,
    currentTimetable:TimetableEntity,
    addNewCourses: (List<CourseEntity>) -> Unit,
    updateCourse: (CourseEntity) -> Unit,
    lastCourseEntity: CourseEntity,
    isOpenCourseCard:Boolean,
    timetableList:List<TimetableEntity>,
    currentTimetableId:Int,
    onSwitchTimetable:(TimetableEntity)->Unit,
    deleteTimetable: (delete:TimetableEntity) -> Unit,
    updateTimetable: (TimetableEntity) -> Unit,
    blurState: Boolean,
    ultraBlurState: Boolean,
    hapticMode: Boolean,
){
    // rememberSaveable keeps the selected page across configuration changes. It starts on page 1
    // and is only read and changed by the content composable.
    val currentPage = rememberSaveable { mutableIntStateOf(1) } //当前主界面页面
    val timetableName=currentTimetable.tableName
    val context= LocalContext.current //用于弹出Toast。
    // Shared by the welcome dialog and the add-timetable page, which both read and fill these same
    // two fields.
    val committedStartDate= remember {mutableStateOf("")} //用户输入的开始日期
    val committedTotalWeeks= remember { mutableStateOf("") } //用户输入的周数
    // 0 means no dialog, 1 is the "add" chooser, 2 adds a timetable and 3 adds courses.
    val dialogPage = rememberSaveable { mutableIntStateOf(0) } //当前弹窗页，0为不显示
    var lastDialogPage by rememberSaveable { mutableIntStateOf(1) } //最近一次打开的弹窗页
    // A plain list rather than snapshot state, so filling it does not trigger recomposition. It is
    // a buffer that the add-course confirm button drains.
    val courseListToHandel=remember { mutableListOf<CourseEntity>() } //课表内存级，用于接受新建课程界面产生的课程。
    val showMoreOptions = remember { mutableStateOf(false) } //是否显示“更多”弹窗

    // Written during composition, so inside the dialog branch it always equals dialogPage, and
    // after closing it keeps the last non-zero page.
    if (dialogPage.intValue != 0) {
        lastDialogPage = dialogPage.intValue
    }
    // Back only intercepts while an add dialog is open and closes it. The course card and the
    // other dialogs do not register a handler here.
    BackHandler(dialogPage.intValue != 0) {
        dialogPage.intValue = 0
    }
    val scrollState = rememberScrollState()
    val userIsPreparingToChange = remember { mutableStateOf(false) } //判断用户是否准备修改课表
    // Re-keyed on currentTimetableId and timetableList, so the entity to edit resets whenever the
    // current table or the list changes. Edit buttons overwrite it until the next such change.
    val tempTimetableEntity = remember(currentTimetableId, timetableList) { mutableStateOf(timetableList.find { it.id == currentTimetableId }) }
    // The "toBeDelete" name makes MainScreen ignore this entity when it is passed to
    // updateTimetable. It also seeds timetableToDelete until the content picks a real table.
    val zeroTimetable = TimetableEntity(0, "toBeDelete", "2026-1-1", 20, 12)
    val timetableToDelete = remember { mutableStateOf(zeroTimetable) } //读取将要删除的课表
    val userIsPreparingToDelete = remember { mutableStateOf(false) } //用户是否准备删除课表的状态机。
    // Taken from tempTimetableEntity only on first composition and afterwards replaced by the
    // timetableChanging callback, which also sets the two narrowing flags below.
    var changeTimetable by remember { mutableStateOf(tempTimetableEntity.value) } //修改后的课表
    var popOutDate by remember { mutableStateOf(false) } //日期范围是否缩小
    var popOutPeriod by remember { mutableStateOf(false) } //课节数是否缩小
    var showRangeWarning by remember { mutableStateOf(false) } //是否显示范围缩小的提醒

    // hazeState 用于背景模糊
    val hazeState = remember { HazeState() }
    // overlayHazeState 用于弹窗等覆盖层
    val overlayHazeState = remember { HazeState() }
    // courseCardHazeState 用于课程卡片等
    val courseCardHazeState = remember { HazeState() }

    //触感反馈
    val haptic = LocalHapticFeedback.current

    // Only the main content sits inside the providers. The dialogs emitted after it receive
    // overlayHazeState or courseCardHazeState directly as arguments.
    CompositionLocalProvider(LocalHazeState provides hazeState,//将hazeState提供给下层组件
        LocalOverlayHazeState provides overlayHazeState,
        LocalCourseCardHazeState provides courseCardHazeState) {
        // Receives the mutable state holders themselves, so the content's buttons open dialogs by
        // writing dialogPage, showMoreOptions, userIsPreparingToChange, userIsPreparingToDelete or
        // the entity holders.
        MixedMainScreenInterfaceContent(
            overlayHazeState,
            timetableName,
            hapticMode,
            haptic,
            currentPage,
            navController,
            hazeState,
            blurState,
            ultraBlurState,
            showMoreOptions,
            dialogPage,
            timetableContent,
            courseCardHazeState,
            scrollState,
            timetableList,
            currentTimetableId,
            onSwitchTimetable,
            tempTimetableEntity,
            timetableToDelete,
            userIsPreparingToDelete,
            userIsPreparingToChange
        )
    }

    if(showWelcome){
        Box(modifier =Modifier.fillMaxSize()) {
            // Its dismiss callback does nothing, so the dialog can only go away once a timetable
            // exists and showWelcome becomes false.
            ThemedAlertDialog(
                1 ,
                "欢迎使用",
                {},
                "确认",
                "退出",
                {},
                {
                    val dateResult = committedStartDate.value // 取出输入值
                    // toIntOrNull returns null for text such as "abc", which leads to the toast.
                    // Any integer text passes, for example "20" becomes 20 weeks.
                    val weeksCount = committedTotalWeeks.value.toIntOrNull() // 尝试转成数字
                    if (dateResult.isNotEmpty() && weeksCount != null)
                    {
                        onClickCreateNewTimetable(dateResult, weeksCount)
                        // 重置输入框内容
                        committedStartDate.value = ""
                        committedTotalWeeks.value = ""

                    } else {
                        Toast.makeText(context, "请输入正确内容", Toast.LENGTH_SHORT).show()
                    }
                },
                {
                    MainScreenPopupNewTimetable(committedStartDate, committedTotalWeeks, viewModel)
                },
                false,
                overlayHazeState,
                blurState,
                ultraBlurState,
                hapticMode
            )
        }
    } else if (dialogPage.intValue != 0) {
        // The full-size Box has an empty pointerInput handler, so touches anywhere on it hit this
        // layer.
        Box(modifier = Modifier.fillMaxSize().pointerInput(Unit) {}) {
            when (lastDialogPage) {
                // The chooser only routes: its two actions move to page 2 (new timetable) and page
                // 3 (new courses), and dismissing returns to 0.
                1 -> ThemedAlertDialog(
                    3,
                    "添加...",
                    { dialogPage.intValue = 0 },
                    "课程",
                    "课程表",
                    { dialogPage.intValue = 2 },
                    { dialogPage.intValue = 3 },
                    {},
                    true,
                    overlayHazeState,
                    blurState,
                    ultraBlurState,
                    hapticMode
                )
                2 -> ThemedAlertDialog(
                    2,
                    "添加课程表...",
                    { dialogPage.intValue = 0 },
                    "确认",
                    "取消",
                    {},
                    {
                        // Unlike the welcome dialog, invalid input here is silently ignored, and
                        // neither the fields nor dialogPage are reset after creating.
                        val dateResult = committedStartDate.value
                        val weeksCount = committedTotalWeeks.value.toIntOrNull()
                        if (dateResult.isNotEmpty() && weeksCount != null) {
                            onClickCreateNewTimetable(dateResult, weeksCount)
                        }
                    },
                    {
                        CreateNewTimetableScreen(committedStartDate, committedTotalWeeks, viewModel)
                    },
                    true,
                    overlayHazeState,
                    blurState,
                    ultraBlurState,
                    hapticMode
                )
                3 -> ThemedAlertDialog(
                    2,
                    "添加课程...",
                    { dialogPage.intValue = 0 },
                    "确认",
                    "取消",
                    {},
                    { addNewCourses(courseListToHandel.toList()); courseListToHandel.clear() },
                    {
                        CreateNewCourses(
                            { courseEntity ->
                                courseListToHandel.clear()
                                courseListToHandel.add(courseEntity)
                            },
                            { courseName, classroomName, courseDateList, courseWeekList, coursePeriodList ->
                                courseListToHandel.clear()
                                // 按选中的星期、周次、课节逐一生成课程
                                courseDateList.forEachIndexed { day, dayChosen ->
                                    courseWeekList.forEachIndexed { week, weekChosen ->
                                        coursePeriodList.forEachIndexed { period, periodChosen ->
                                            if (dayChosen && weekChosen && periodChosen) {
                                                // Index 0 of the day list becomes DayOfWeek.of(1),
                                                // which is Monday, so the list may have at most
                                                // seven entries before DayOfWeek.of throws. The
                                                // period index is stored as the period, and id 0
                                                // marks the entity as new.
                                                courseListToHandel.add(
                                                    CourseEntity(
                                                        0,
                                                        currentTimetable.id,
                                                        courseName,
                                                        classroomName,
                                                        TimetableUtils.getOffsetByWeek(
                                                            TimetableUtils.stringToDate(currentTimetable.startDate),
                                                            DayOfWeek.of(day + 1),
                                                            week
                                                        ),
                                                        period,
                                                        0xFFFFFF
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            },
                            currentTimetable,
                            hapticMode
                        )
                    },
                    true,
                    overlayHazeState,
                    blurState,
                    ultraBlurState,
                    hapticMode
                )
                else -> {}
            }
        }
    } else if (isOpenCourseCard) {
        // Declared inside the branch, so these values are forgotten when the card closes and are
        // re-seeded from the tapped course the next time it opens.
        var tempCourse by remember { mutableStateOf(lastCourseEntity) }
        var tempCourseToUpdate by remember { mutableStateOf(lastCourseEntity) }
        val closeCourse = CourseEntity(0, 0, "toBeDelete", "", 0, 0, 0) //id为0时仅关闭课程卡片
        var courseCardPage by remember { mutableIntStateOf(0) }
        // Page 0 shows the course and page 1 asks for delete confirmation. Both pages report
        // through updateCourse, which closes the card in MainScreen.
        if (courseCardPage == 0) {
            ThemedAlertDialog(
                2,
                lastCourseEntity.name,
                { updateCourse(closeCourse) },
                "修改",
                "删除",
                { courseCardPage = 1 },
                { updateCourse(tempCourseToUpdate) },
                {
                    courseCardShow(tempCourse, currentTimetable, { editedCourse -> tempCourseToUpdate = editedCourse })
                },
                true,
                overlayHazeState,
                blurState,
                ultraBlurState,
                hapticMode
            )
        } else if (courseCardPage == 1) {
            ThemedAlertDialog(
                2,
                "确认删除？",
                { updateCourse(closeCourse) },
                "确认",
                "取消",
                {},
                { updateCourse(tempCourseToUpdate.copy(name = "toBeDelete")) },
                {},
                true,
                overlayHazeState,
                blurState,
                ultraBlurState,
                hapticMode
            )
        }
    } else if (showMoreOptions.value) {
        ThemedAlertDialog(
            0,
            "更多...",
            { showMoreOptions.value = false },
            "",
            "",
            {},
            {},
            {
                MainScreenOptions(navController, courseCardHazeState, blurState, hapticMode)
            },
            true,
            overlayHazeState,
            blurState,
            ultraBlurState,
            hapticMode
        )
    }

    if (userIsPreparingToChange.value) {
        ThemedAlertDialog(
            2,
            "课表:${tempTimetableEntity.value?.tableName}",
            { userIsPreparingToChange.value = false },
            "修改",
            "取消",
            {},
            {
                // Applies the edit immediately only when neither the date range nor the period
                // count shrank. Otherwise it shows the warning first, with the edit dialog still
                // open underneath.
                if (!popOutDate && !popOutPeriod) {
                    updateTimetable(changeTimetable ?: zeroTimetable)
                } else {
                    showRangeWarning = true
                }
            },
            {
                // A null entity falls back to zeroTimetable, whose sentinel name keeps any later
                // save from reaching the database.
                timetableChanging(tempTimetableEntity.value ?: zeroTimetable) { timetable, dateNarrowed, periodNarrowed ->
                    changeTimetable = timetable
                    popOutDate = dateNarrowed
                    popOutPeriod = periodNarrowed
                }
            },
            true,
            overlayHazeState,
            blurState,
            ultraBlurState,
            hapticMode
        )
    }
    if (userIsPreparingToDelete.value) {
        ThemedAlertDialog(
            2,
            "确认删除?",
            { userIsPreparingToDelete.value = false },
            "确认",
            "取消",
            {},
            { deleteTimetable(timetableToDelete.value) },
            {},
            true,
            overlayHazeState,
            blurState,
            ultraBlurState,
            hapticMode
        )
    }
    // Emitted last, so it sits above the still-open edit dialog. Its text lists only the ranges
    // that actually shrank.
    if (showRangeWarning) {
        ThemedAlertDialog(
            2,
            "注意",
            {
                // Dismiss and cancel both hide the warning and keep the edit dialog open, so the
                // user returns to editing.
                showRangeWarning = false
                userIsPreparingToChange.value = true
            },
            "确认",
            "取消",
            {
                showRangeWarning = false
                userIsPreparingToChange.value = true
            },
            {
                // Confirming saves the narrowed timetable anyway. The edit dialog itself is left
                // to its own buttons to close.
                updateTimetable(changeTimetable ?: zeroTimetable)
                showRangeWarning = false
            },
            {
                Column(modifier = Modifier.wrapContentSize()) {
                    if (popOutDate) {
                        Text("日期范围缩小,请确认新课表范围", modifier = Modifier.padding(start = 20.dp))
                    }
                    if (popOutPeriod) {
                        Text("课节数缩小,请确认课节数", modifier = Modifier.padding(start = 20.dp))
                    }
                }
            },
            false,
            overlayHazeState,
            blurState,
            ultraBlurState,
            hapticMode
        )
    }
}
