package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.ScrollState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.navigation.NavController

import com.gartabex.timetable.entity.TimetableEntity

import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze

/**
 * Lays out the whole main screen: a top bar, a bottom bar and the paged body inside one Scaffold.
 * Page, options, add and delete flags come in as shared mutable state, so the bars and the body
 * read and write the same values rather than private copies. The same hazeState and blur and
 * shadow flags go to all three parts so they match.
 */
@Composable
internal fun MixedMainScreenInterfaceContent (

    overlayHazeState: HazeState,
    title: String,
    hapticMode: Boolean,
    haptic: HapticFeedback,
    pageIndex: MutableIntState,
    navController: NavController,

    hazeState: HazeState,
    blurState: Boolean,
    shadowState: Boolean,

    moreOptions: MutableState<Boolean>,
    addState: MutableIntState,

    timetableContent: @Composable () -> Unit,
    backgroundHazeState: HazeState,

    scrollState: ScrollState,

    timetableList: List<TimetableEntity>,
    currentTimetableId: Int,
    onSwitchTimetable: (TimetableEntity) -> Unit,

    tempTimetableEntity: MutableState<TimetableEntity?>,

    timetableToDelete: MutableState<TimetableEntity>,
    deleteTimetable: MutableState<Boolean>,
    popOut: MutableState<Boolean>,

    )

{

    // The outer Box registers as the haze source for overlayHazeState, so anything drawn with that
    // state blurs over the entire screen, bars included.
    // The inner body registers separately against hazeState.
    Box (
        modifier = Modifier.fillMaxSize()
            .haze(overlayHazeState),
        contentAlignment = Alignment.TopStart,
    ) {

        // The bars are composed inside the lambdas handed to Scaffold, and
        // MixedMainScreenInterfaceBodyContent is called here and returns a composable lambda; none
        // is composed at this point. Scaffold invokes them itself, and hands the body the
        // padding left over by the bars.
        Scaffold (
            modifier = Modifier.fillMaxSize(),
            topBar = { MixedMainScreenTopBarContent(
                title,
                hapticMode = hapticMode,
                haptic = haptic,
                state = pageIndex,
                navController = navController,
                hazeState = hazeState,
                blurState = blurState,
                shadowState = shadowState,
                moreOptions = moreOptions
            )() },
            bottomBar = { MixedMainScreenBottomBarContent(
                stateDelegate = pageIndex,
                hapticMode = hapticMode,
                haptic = haptic,
                hazeState = hazeState,
                blurState = blurState,
                shadowState = shadowState,
                addStateDelegate = addState,
            )() },
            content = MixedMainScreenInterfaceBodyContent(
                hazeState = hazeState,
                pageIndex = pageIndex,
                timetableContent = timetableContent,
                backgroundHazeState = backgroundHazeState,
                scrollState = scrollState,
                timetableList = timetableList,
                shadowState = shadowState,
                currentTimetableId = currentTimetableId,
                onSwitchTimetable = onSwitchTimetable,
                tempTimetableEntity = tempTimetableEntity,
                blurState = blurState,
                hapticMode = hapticMode,
                timetableToDelete = timetableToDelete,
                deleteTimetable = deleteTimetable,
                popOut = popOut
            )
        )
    }
}
