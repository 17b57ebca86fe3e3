/*
 * A batch-delete screen for one timetable. DeleteCourses reads the current timetable, blur level,
 * course list and haptic setting from TimetableViewModel, then passes them with delete callbacks
 * to DeleteScreen. DeleteScreen owns the screen state: pager page, filter dates, search text and
 * results, selection and dialog flags. It hands that state to DeletePageContent as mutable
 * holders, so the page can write back into it. Courses are removed only from the confirm dialogs:
 * the list dialog deletes currentCourseList and the date dialog deletes the filter range, each
 * then clearing results and selection.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.gartabex.timetable.components.StatusBarTopBar
import com.gartabex.timetable.components.ThemedAlertDialog
import com.gartabex.timetable.components.BottomBar
import com.gartabex.timetable.components.SpaceBox
import com.gartabex.timetable.components.ErrorTimetableEntity
import com.gartabex.timetable.components.globalBottomPadding
import com.gartabex.timetable.components.testCourseEntity
import com.gartabex.timetable.components.testTimetableEntity
import com.gartabex.timetable.entity.CourseEntity
import com.gartabex.timetable.entity.TimetableEntity
import com.gartabex.timetable.functionModule.TimetableUtils
import com.gartabex.timetable.functionModule.TimetableViewModel

import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze

import java.time.LocalDate

@Composable
fun DeleteCourses(

    viewModel: TimetableViewModel,
    navController: NavController

) {

    // The flow starts as ErrorTimetableEntity, but the value can still be null later, which is why
    // each use below falls back with ?:.
    val currentTimetable by
            viewModel.currentTimetable.collectAsState(initial = ErrorTimetableEntity)

    val globalBlurLevel by viewModel.blurLevel.collectAsState()

    // Only the exact value "powerSaving" turns blur off; any other string, unknown ones included,
    // keeps it on.
    val enableBlur: Boolean = globalBlurLevel != "powerSaving"

    // Shadows need an exact match of "ultra" or "default", so "powerSaving" or any other value
    // drops them.
    val enableShadow: Boolean = (globalBlurLevel == "ultra") || (globalBlurLevel == "default")

    val allCourses by viewModel.currentCourses.collectAsState()

    // Haptics are on only when the setting is exactly "on".
    val hapticMode = viewModel.hapticMode.collectAsState().value == "on"

    // The start date comes from the timetable's date string, or from today's date when no
    // timetable is loaded, by way of a round trip through dateToString.
    DeleteScreen(
        currentTimetable ?: ErrorTimetableEntity,
        navController,
        enableBlur,
        enableShadow,
        allCourses = allCourses,
        startDate = TimetableUtils.stringToDate(
            dateStr =  currentTimetable?.startDate ?: TimetableUtils.dateToString(LocalDate.now())
        ),
        onDeleteByName = { coursename ->
            viewModel.deleteCourseOnlyByName(coursename)
        },
        onDeleteByDate = { startDate, endDate ->
            viewModel.deleteCourseInRange(
                offsetLeft = TimetableUtils.getDaysGap(
                    TimetableUtils.stringToDate(
                        dateStr = currentTimetable?.startDate ?: TimetableUtils.dateToString(LocalDate.now())
                    ), end = startDate),
                offsetRight = TimetableUtils.getDaysGap(
                    TimetableUtils.stringToDate(
                        dateStr = currentTimetable?.startDate ?: TimetableUtils.dateToString(LocalDate.now())
                    ), end = endDate)
            )
        },
        onDeleteByList = { courses ->
            for(course in courses) {
                // Courses are deleted one call at a time, in the order of the selected list.
                viewModel.deleteCourse(course)
            }
        },
        hapticMode
    )
}


/**
 * Holds all screen state and the three dialogs; the delete callbacks run only from dialog
 * confirms, never directly from the page content.
 */
@Composable
fun DeleteScreen(

    timetable: TimetableEntity,
    navController: NavController,

    blurState: Boolean,
    shadowState: Boolean,

    allCourses: List<CourseEntity>,

    startDate: LocalDate,

    onDeleteByName: (String) -> Unit,
    onDeleteByDate: (LocalDate, LocalDate) -> Unit,
    onDeleteByList: (List<CourseEntity>) -> Unit,

    hapticMode: Boolean

) {

    // The bars and the content each get their own haze source. highHazeState is shared by the top
    // bar, the bottom bar and the content's upper layer, so they blur the same backdrop.
    val hazeState = remember { HazeState() }

    val highHazeState = remember { HazeState() }

    // Source for the outer Box, so the dialogs blur against the whole screen, bars included.
    val contentBlurHazeState = remember { HazeState() }

    // Set only once by remember; the LaunchedEffect below keeps it in step when startDate changes.
    val filterStartDate = remember { mutableStateOf(startDate) }

    // The default range spans the whole timetable. For example, with totalDays 140 the end is 140
    // days after startDate.
    val filterEndDate = remember {
        mutableStateOf(startDate.plusDays(timetable.totalDays.toLong()))
    }

    // Set true by every search. Cleared after a confirmed delete and when the no-result dialog is
    // dismissed.
    val showSearchResults = remember { mutableStateOf(value = false) }

    // Page 1 is search and page 2 is date, matching the order of the bottom bar options; the
    // screen opens on search.
    val pagerIndex = remember { mutableIntStateOf(value = 1) }

    val showListDialog = remember { mutableStateOf(value = false) }

    // Filled by DeletePageContent through passOnListDelegate; the list dialog deletes exactly this
    // list.
    val currentCourseList = remember { mutableStateOf(emptyList<CourseEntity>()) }

    val showDateDialog = remember { mutableStateOf(value = false) }

    // Read and written only here, so it uses a delegate rather than being passed on.
    var showNoResultDialog by remember { mutableStateOf(value = false) }

    // Rebuilt on each recomposition. remember compares its keys with equals, so onSearch is
    // rebuilt only when the grouped content changes.
    val coursesMap = allCourses.groupBy { it.name }

    val classroomMap = allCourses.groupBy { it.classroom }

    // Each entry is one whole group: every course sharing a matched name, or every course in a
    // matched classroom.
    val searchResults = remember { mutableStateListOf<List<CourseEntity>>() }

    val searchContent = remember { mutableStateOf(value = "") }

    // Matches the search text against both course names and classrooms
    val onSearch = remember(coursesMap, classroomMap) {

        {

            // Cleared first, so each search replaces the previous results instead of adding to
            // them.
            searchResults.clear()

            showNoResultDialog = false

            showSearchResults.value = true

            // Blank text skips matching and goes straight to the no-result dialog.
            if(searchContent.value.isBlank()) {

                showNoResultDialog = true

            } else {

                // Course names and classrooms form one pool of keys for searchByText.
                val regions: MutableList<String> = mutableListOf<String>()

                regions.addAll(coursesMap.keys)

                regions.addAll(classroomMap.keys)

                val searchList = searchByText(searchContent.value, regions)

                // Each matched key is looked up in both maps, so a string that is both a name and
                // a classroom adds both groups.
                for(courseName in searchList) {

                    coursesMap[courseName]?.let { searchResults.add(it) }

                    classroomMap[courseName]?.let { searchResults.add(it) }

                }

                // Every matched key comes from one of the maps, so results stay empty only when
                // nothing matched.
                if(searchResults.isEmpty()) showNoResultDialog = true
            }
        }
    }

    val haptic = LocalHapticFeedback.current

    // Keyed on startDate, so the remembered filter dates reset whenever the start date changes.
    // Without this, a timetable that loads after the first composition would leave the range at
    // its initial date.
    LaunchedEffect(startDate) {

        filterStartDate.value = startDate

        filterEndDate.value = startDate.plusDays(timetable.totalDays.toLong())
    }

    // Wraps the Scaffold as the haze source for the dialogs drawn after it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .haze(contentBlurHazeState)
    ) {

        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                DeleteScreenTopBar(
                    navController, highHazeState, blurState, shadowState, hapticMode
                )
            },
            bottomBar = {

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                    ) {

                        // Two spacer boxes are placed ahead of the bar within the row.
                        repeat(2) { SpaceBox() }

                        // Both options share highHazeState with the top bar. selectedIndex reads
                        // pagerIndex, so the highlight follows the page.
                        BottomBar(
                            validOptions = 2,
                            hasIcon = true,
                            optionTitles = listOf("搜索", "日期"),
                            optionIcons = listOf(Icons.Default.Search, Icons.Default.CalendarMonth),
                            optionTransactions = listOf(
                                {
                                    // Selects the search page, with a long-press haptic only when
                                    // haptics are on.
                                    pagerIndex.intValue = 1
                                    if (hapticMode) { haptic.performHapticFeedback(HapticFeedbackType.LongPress) }
                                },
                                {
                                    // Selects the date page.
                                    pagerIndex.intValue = 2
                                    if (hapticMode) { haptic.performHapticFeedback(HapticFeedbackType.LongPress) }
                                }
                            ),
                            selectedIndex = pagerIndex.intValue,

                            hazeState = highHazeState,

                            blurState = blurState,
                            shadowState = shadowState,

                            colorState = true

                        )
                    }

                    // The spacer is the navigation bar inset plus globalBottomPadding high, which
                    // lifts the bar clear of the system navigation.
                    Box(
                        modifier = Modifier
                            .height(
                                WindowInsets.navigationBars
                                    .asPaddingValues()
                                    .calculateBottomPadding() + globalBottomPadding
                            )
                    )

                }
            },
        ) {

            // DeletePageContent returns a function of the padding, which is called here with the
            // Scaffold's content padding.
            padding ->

            DeletePageContent(

                hazeState = hazeState,
                highHazeState = highHazeState,

                stateDelegate = pagerIndex,

                shadowState = shadowState,

                allCourses = allCourses,
                timetable = timetable,

                searchContentDelegate = searchContent,

                searching = onSearch,

                hapticMode = hapticMode,

                startSearchStateDelegate = showSearchResults,

                searchResult = searchResults,

                passOnListDelegate = currentCourseList,

                deleteStateDateDelegate = showDateDialog,

                filterStartDateDelegate = filterStartDate,
                filterEndDateDelegate = filterEndDate,

                startDate = startDate,

                deleteStateSearchDelegate = showListDialog,

            )(padding)

        }

    }

    // On confirm, the selection is deleted first and then results, dialog flag, result view and
    // selection are all reset, so a repeat confirm cannot reuse the old list.
    if(showListDialog.value) {

        ThemedAlertDialog(
            showButton = 2,
            title = "确认删除",
            onDismiss = { showListDialog.value = false },
            confirmButtonContent = "确认",
            dismissButtonContent = "取消",
            onClickCancel = { },
            onClickConfirm = {

                onDeleteByList(currentCourseList.value)

                searchResults.clear()

                showListDialog.value = false

                showSearchResults.value = false

                currentCourseList.value = emptyList()
            },
            middleContent = { Text(text = "即将删除所选课程，这可能需要一定的时间。") },
            canDismiss = true,
            hazeState = contentBlurHazeState,
            blurState = blurState,
            shadow = shadowState,
            hapticMode = hapticMode
        )
    }

    // Uses whatever filter dates the date page holds when confirmed; the callback turns them into
    // day offsets from the timetable's start.
    if(showDateDialog.value) {

        ThemedAlertDialog(
            showButton = 2,
            title = "确认删除",
            onDismiss = { showDateDialog.value = false },
            confirmButtonContent = "确认",
            dismissButtonContent = "取消",
            onClickCancel = { },
            onClickConfirm = {

                onDeleteByDate(filterStartDate.value, filterEndDate.value)

                searchResults.clear()

                showDateDialog.value = false

                showSearchResults.value = false

                currentCourseList.value = emptyList()
            },
            middleContent = { Text(text = "即将删除指定日期范围内的所有课程，这可能需要一定的时间。") },
            canDismiss = true,
            hazeState = contentBlurHazeState,
            blurState = blurState,
            shadow = shadowState,
            hapticMode = hapticMode
        )
    }

    // Dismissing closes the dialog and also hides the result view, so an empty result list is not
    // left showing.
    if(showNoResultDialog) {

        ThemedAlertDialog(
            showButton = 1,
            title = "没有搜索到...",
            onDismiss = {
                showSearchResults.value = false
                showNoResultDialog = false
            },
            confirmButtonContent = "确认",
            dismissButtonContent = "取消",
            onClickCancel = { },
            onClickConfirm = { },
            middleContent = { Text(text = "搜索引擎没有找到记录，请检查关键词。") },
            canDismiss = true,
            hazeState = contentBlurHazeState,
            blurState = blurState,
            shadow = shadowState,
            hapticMode = hapticMode
        )
    }
}

/**
 * Top bar of the batch delete screen, in the form of the share screen's top bar: the back arrow
 * returns to the screen below.
 */
@Composable
fun DeleteScreenTopBar(
    navController: NavController,
    hazeState: HazeState,
    blurState: Boolean,
    shadowState: Boolean,
    hapticMode: Boolean
) =
    StatusBarTopBar("批量删除", navController, hazeState, blurState, shadowState, hapticMode)

// Returns every entry of searchRegion that contains the trimmed text
fun searchByText(text : String, searchRegion : List<String>) : List<String> {

    // Matches keep the order of searchRegion, and duplicates in it are kept.
    val searchList = mutableListOf<String>()

    // Blank text gives no matches rather than matching every entry.
    if(text.isBlank()) return emptyList()
    else {

        // Only the query is trimmed, and contains is case-sensitive. For example, " Math " matches
        // "Applied Math" but not "math".
        val query = text.trim()

        for(region in searchRegion) {

            if(region.contains(query)) searchList.add(region)
        }
    }

    return searchList
}

/**
 * Preview with test entities and empty callbacks, so confirming a dialog changes only local state.
 */
@Preview(
    showBackground = true,
    showSystemUi = true,
    device = "spec:width=411dp,height=891dp"
)
@Composable
fun previewDeleteScreen() {

    DeleteScreen(
        timetable = testTimetableEntity,
        navController = rememberNavController(),

        blurState = true,
        shadowState = true,

        allCourses = listOf(testCourseEntity),

        startDate = LocalDate.now() ,

        onDeleteByName = {},
        onDeleteByDate = { _, _ -> },
        onDeleteByList = {},

        hapticMode = true
    )
}
