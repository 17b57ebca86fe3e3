/*
 * Builds the screen that lists every course as a card under a titled top bar, as a composable
 * function object. The class stores what the caller passes and forwards it to two private
 * composables, one for the bar and one for the body. The body changes nothing itself: its card
 * callbacks write into shared MutableState and SnapshotStateMap holders, so whoever reads those
 * holders can open edit or delete prompts. Three HazeState objects are each registered on a
 * different layer: the whole screen, the body, and the background alone.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.gartabex.timetable.components.StatusBarTopBar
import com.gartabex.timetable.components.SpaceBox
import com.gartabex.timetable.components.classCard
import com.gartabex.timetable.components.dynamicFlowBgBrush
import com.gartabex.timetable.entity.CourseEntity

import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze

import java.time.LocalDate

import kotlin.jvm.internal.Ref

class AllCourseInterfaceContent(
    private val overlayHazeState: HazeState,
    private val navController: NavController,
    private val contentHazeState: HazeState,
    private val blurState: Boolean,
    private val shadowState: Boolean,
    private val hapticMode: Boolean,
    private val backgroundHazeState: HazeState,
    private val mappedCourse: Map<String, List<CourseEntity>>,
    private val startDate: LocalDate,
    private val singleRoomCourseMap: Ref.ObjectRef<SnapshotStateMap<String, List<CourseEntity>>>,
    private val singleClassCourseMap: Ref.ObjectRef<SnapshotStateMap<String, List<CourseEntity>>>,
    private val showEditState: MutableState<Boolean>,
    private val classroomListState: MutableState<List<String>>,
    private val mayDeleteState: MutableState<String?>,
    private val showDeleteState: MutableState<Boolean>
) : @Composable (Composer, Int) -> Unit {
    /**
     * Each call rebuilds the tree from the constructor values and remembers nothing here, so edit
     * and delete state lives only in the holders passed in.
     */
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // The whole screen is registered as the source for overlayHazeState, so overlays drawn
        // with that state blur this content.
        Box(
            modifier = Modifier.fillMaxSize()
                .haze(overlayHazeState),
            contentAlignment = Alignment.TopStart
        ) {
            // The content lambda ignores the Scaffold's padding. The body fills the whole area and
            // keeps clear of the top bar with its own spacer instead.
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                topBar = {
                    allCourseTopBarContent(
                        navController,
                        contentHazeState,
                        blurState,
                        shadowState,
                        hapticMode
                    )
                },
                content = {
                    allCourseBodyContent(
                        contentHazeState,
                        backgroundHazeState,
                        mappedCourse,
                        shadowState,
                        startDate,
                        blurState,
                        hapticMode,
                        singleRoomCourseMap,
                        singleClassCourseMap,
                        showEditState,
                        classroomListState,
                        mayDeleteState,
                        showDeleteState
                    )
                }
            )
        }
    }
}

/**
 * Top bar of the all-course screen, in the form of the share screen's top bar: the back arrow
 * returns to the screen below.
 */
@Composable
private fun allCourseTopBarContent(
    navController: NavController,
    contentHazeState: HazeState,
    blurState: Boolean,
    shadowState: Boolean,
    hapticMode: Boolean
) =
    StatusBarTopBar("所有课程", navController, contentHazeState, blurState, shadowState, hapticMode)

/**
 * One classCard per course name. "编辑" hands the course's rows, grouped by classroom, to the edit
 * dialog; "删除" hands the course name and its classrooms to the delete dialog.
 */
@Composable
private fun allCourseBodyContent(
    contentHazeState: HazeState,
    backgroundHazeState: HazeState,
    mappedCourse: Map<String, List<CourseEntity>>,
    shadowState: Boolean,
    startDate: LocalDate,
    blurState: Boolean,
    hapticMode: Boolean,
    singleRoomCourseMap: Ref.ObjectRef<SnapshotStateMap<String, List<CourseEntity>>>,
    singleClassCourseMap: Ref.ObjectRef<SnapshotStateMap<String, List<CourseEntity>>>,
    showEditState: MutableState<Boolean>,
    classroomListState: MutableState<List<String>>,
    mayDeleteState: MutableState<String?>,
    showDeleteState: MutableState<Boolean>
) {
    // The whole body is recorded into contentHazeState for the top bar; the background layer alone
    // is recorded into backgroundHazeState, which the cards blur.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .haze(contentHazeState)
    ) {
        // Declared before the Column, this layer is drawn beneath the cards.
        Box(
            Modifier
                .fillMaxSize()
                .background(dynamicFlowBgBrush(isSystemInDarkTheme()))
                .haze(backgroundHazeState)
        )
        // The column takes 85% of the width, centred. The remembered scroll state keeps the scroll
        // position across recompositions.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(0.85f)
                .align(Alignment.Center)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 140 dp spacer keeps the first card clear of the top bar.
            Box(Modifier.height(140.dp))
            // Cards follow the map's own iteration order, one per key. With an empty map, only the
            // top and bottom spacers are shown.
            mappedCourse.forEach { (courseName, courseList) ->
                classCard(
                    courseList,
                    startDate,
                    { roomMap ->
                        singleRoomCourseMap.element.clear()
                        // Clearing first drops keys left over from a course edited earlier.
                        // Refilling in place, rather than replacing the map, keeps the
                        // SnapshotStateMap instance that readers already observe.
                        singleRoomCourseMap.element.putAll(roomMap)
                        // The flag is raised only after the map is filled, so the edit view never
                        // sees the previous course's rows.
                        showEditState.value = true
                    },
                    {
                        // The course name and classroom list are both set before showDeleteState
                        // turns true, so the delete prompt reads matching values.
                        mayDeleteState.value = courseName
                        // Duplicates are removed with their first-seen order kept. For example,
                        // rows in rooms A, B and A give the list [A, B].
                        classroomListState.value = courseList.map { it.classroom }.distinct()
                        showDeleteState.value = true
                    },
                    blurState,
                    shadowState,
                    hapticMode
                )
                // Two spacers follow every card, the last one included.
                repeat(2) { SpaceBox() }
            }
            // Without this 80 dp bottom spacer, the last card could not be scrolled clear of the
            // screen's bottom edge.
            Box(Modifier.height(80.dp))
        }
    }
}
