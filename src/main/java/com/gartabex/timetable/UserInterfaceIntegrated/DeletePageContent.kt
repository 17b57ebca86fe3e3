/*
 * Renders a deletion screen whose current page is an integer held in stateDelegate, animating
 * between pages with AnimatedContent. Each change of that index cross-fades the pages and slides
 * them by a third of the width over 300 ms, with the direction set by comparing the old and new
 * index. Every other constructor value goes unchanged to a DeleteScreenAnimatedContent, which is
 * built for each page and called with the animation scope and that page's index. Callers switch
 * pages by writing stateDelegate.intValue.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.gartabex.timetable.entity.CourseEntity
import com.gartabex.timetable.entity.TimetableEntity

import dev.chrisbanes.haze.HazeState

import java.time.LocalDate

/**
 * Coordinates delete-page screen switching with animated transitions.
 */
class DeletePageContent(
    private val stateDelegate: MutableIntState,
    private val highHazeState: HazeState,
    private val hazeState: HazeState,
    private val shadowState: Boolean,
    private val allCourses: List<CourseEntity>,
    private val timetable: TimetableEntity,
    private val searchContentDelegate: MutableState<String>,
    private val searching: () -> Unit,
    private val hapticMode: Boolean,
    private val startSearchStateDelegate: MutableState<Boolean>,
    private val searchResult:SnapshotStateList<List<CourseEntity>>,
    private val deleteStateSearchDelegate: MutableState<Boolean>,
    private val passOnListDelegate: MutableState<List<CourseEntity>>,
    private val filterStartDateDelegate: MutableState<LocalDate>,
    private val filterEndDateDelegate: MutableState<LocalDate>,
    private val startDate: LocalDate,
    private val deleteStateDateDelegate: MutableState<Boolean>
) {

    /**
     * The invoke operator lets callers use an instance like a composable function, as
     * deletePageContent(innerPadding), inside an existing composition.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Reading intValue during composition subscribes this function to the state, so writing a
        // new index recomposes it and hands AnimatedContent a new target. The transition lambda
        // below is remembered without keys and captures nothing, so one instance serves every
        // recomposition.
        val integer = stateDelegate.intValue
        // Moving to a higher page slides in from the right, moving back slides in from the left
        val pageTransition = remember {
            { targetState: Int, initialState: Int ->
                if (targetState > initialState) {
                    (slideInHorizontally(
                        animationSpec = tween(300),
                        initialOffsetX = { fullWidth -> fullWidth / 3 }
                    ) + fadeIn()
                            togetherWith
                            slideOutHorizontally(
                                animationSpec = tween(300),
                                targetOffsetX = { fullWidth -> -fullWidth / 3 }
                            ) + fadeOut())
                } else {
                    (slideInHorizontally(
                        animationSpec = tween(300),
                        initialOffsetX = { fullWidth -> -fullWidth / 3 }
                    ) + fadeIn()
                            togetherWith
                            slideOutHorizontally(
                                animationSpec = tween(300),
                                targetOffsetX = { fullWidth -> fullWidth / 3 }
                            ) + fadeOut())
                }
            }
        }
        // For example, moving from page 1 to page 2 on a 360 px wide screen takes the first
        // branch: the new page enters from 120 px to the right while the old one leaves toward
        // −120 px. Moving back from 2 to 1 mirrors those offsets. The content lambda's it is the
        // index of the page being drawn, so the exiting page keeps rendering its old index until
        // its animation ends.
        AnimatedContent(
            targetState = integer,
            transitionSpec = {
                pageTransition(targetState, initialState)
            },
            label = "DeletePageAnimation",
            content = {
                DeleteScreenAnimatedContent(
                    highHazeState = highHazeState,
                    hazeState = hazeState,
                    shadowState = shadowState,
                    allCourses = allCourses,
                    timetable = timetable,
                    searchContent = searchContentDelegate,
                    searching = searching,
                        hapticMode = hapticMode,
                        startSearchState = startSearchStateDelegate,
                        searchResult = searchResult,
                        deleteStateSearch = deleteStateSearchDelegate,
                        passOnList = passOnListDelegate,
                    filterStartDate = filterStartDateDelegate,
                    filterEndDate = filterEndDateDelegate,
                    startDate = startDate,
                    deleteStateDate = deleteStateDateDelegate,)(this, it)
            }
        )
    }
}
