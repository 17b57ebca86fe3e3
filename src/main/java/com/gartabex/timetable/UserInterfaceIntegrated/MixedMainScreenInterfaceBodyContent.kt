/*
 * Builds the body lambda that the main screen's Scaffold calls with its padding, and animates
 * between its pages. The whole body sits in a Box that is the haze source for hazeState. An
 * AnimatedContent keyed on the integer in pageIndex then picks the page to draw. Each page comes
 * from MixedMainScreenAnimatedContent, which receives the timetable list, the flags and the shared
 * mutable states unchanged.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.gartabex.timetable.entity.TimetableEntity

import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze

/**
 * Nothing is composed when this function runs. It only returns a lambda that captures the
 * parameters, and composition happens later when Scaffold calls that lambda with PaddingValues.
 * The MutableState holders are forwarded as holders, not values, so writes made inside a page
 * reach the same state the caller reads.
 */
@Composable
internal fun MixedMainScreenInterfaceBodyContent (

    hazeState: HazeState,
    pageIndex: MutableIntState,

    timetableContent: @Composable () -> Unit,
    backgroundHazeState: HazeState,

    scrollState: ScrollState,

    timetableList: List<TimetableEntity>,
    shadowState: Boolean,
    currentTimetableId: Int,
    onSwitchTimetable: (TimetableEntity) -> Unit,

    tempTimetableEntity: MutableState<TimetableEntity?>,
    blurState: Boolean,
    hapticMode: Boolean,

    timetableToDelete: MutableState<TimetableEntity>,
    deleteTimetable: MutableState<Boolean>,

    popOut: MutableState<Boolean>

) : @Composable (PaddingValues) -> Unit { return { paddings ->

    val pageContentRoot = Modifier.fillMaxSize()
        .haze(hazeState)

    // Moving to a higher page slides content in from the right, a lower one from the left
    val transitionSpec: AnimatedContentTransitionScope<Int>.() -> ContentTransform = {
        if (targetState > initialState) {
            (slideInHorizontally(animationSpec = tween(300)) { width -> width / 3 } + fadeIn()).togetherWith(
                slideOutHorizontally(animationSpec = tween(300)) { width -> -width / 3 } + fadeOut())
        } else {
            (slideInHorizontally(animationSpec = tween(300)) { width -> -width / 3 } + fadeIn()).togetherWith(
                slideOutHorizontally(animationSpec = tween(300)) { width -> width / 3 } + fadeOut())
        }
    }

    // This Box is the haze source for hazeState. Since it fills
    // the full size, the bars sharing hazeState can blur the page content scrolling under them.
    Box(
        modifier = pageContentRoot,
        contentAlignment = Alignment.TopStart
    ) {

        // Reading pageIndex.intValue here means any write to pageIndex starts a transition, during
        // which the outgoing and incoming pages are both composed. For example, going from page 0
        // to 1 at a width of 900px, the new page starts 300px to the right and the old one moves
        // to -300px, both over 300 ms. Inside content, `this` is the AnimatedContentScope and `it`
        // is the page index of that content.
        AnimatedContent(
            targetState = pageIndex.intValue,
            transitionSpec = transitionSpec,
            content = { MixedMainScreenAnimatedContent(
                timetableContent = timetableContent,
                backgroundHazeState = backgroundHazeState,
                scrollState = scrollState,
                timetableList = timetableList,
                shadowState = shadowState,
                currentTimetableId = currentTimetableId,
                onSwitchTimetable = onSwitchTimetable,
                tempTimetableEntityState = tempTimetableEntity,
                blurState = blurState,
                hapticMode = hapticMode,

                timetableToDeleteState = timetableToDelete,
                deleteTimetableState = deleteTimetable,
                popOutState = popOut
            )(this, it) },
            label = "MainScreenPageAnimation"
        )
    }

}

}
