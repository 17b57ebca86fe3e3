package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.gartabex.timetable.entity.CourseEntity

import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.haze

import java.time.LocalDate

import kotlin.jvm.internal.Ref

/**
 * Holds every value the all-course screen needs so the content can be passed around as a
 * composable lambda; the refs wrap snapshot maps so callers can swap the map while reads still
 * observe changes.
 */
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
     * Implementing the composable function type by hand means the composer and changed arguments
     * come in directly; changed is never read here, so this content is not skipped on
     * recomposition.
     */
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // The whole screen is registered as the source for overlayHazeState, so overlays drawn
        // with that state blur this content at 25.dp radius with light noise.
        Box(
            modifier = Modifier.fillMaxSize()
                .haze(
                    overlayHazeState,
                    style = HazeStyle(
                        blurRadius = 25.dp,
                        noiseFactor = 0.1f
                    )
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // The same contentHazeState goes to both the top bar and the body, so the bar blurs
            // the body that scrolls beneath it.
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
