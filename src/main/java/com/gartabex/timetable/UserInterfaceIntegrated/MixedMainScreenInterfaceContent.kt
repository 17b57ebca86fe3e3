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
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.gartabex.timetable.entity.TimetableEntity

import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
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

    timetableToDelete: MutableState<TimetableEntity?>,
    deleteTimetable: MutableState<Boolean>,
    popOut: MutableState<Boolean>,

    )

{

    // The outer Box registers as the haze source for overlayHazeState, so anything drawn with that
    // state (blurred over the entire screen, bars included) picks up a 25dp blur with 0.1 noise.
    // The inner body registers separately against hazeState.
    Box (
        modifier = Modifier.fillMaxSize()
            .haze(
                overlayHazeState,
                style = HazeStyle(
                    blurRadius = 25.dp,
                    noiseFactor = 0.1f,
                ),
            ),
        contentAlignment = Alignment.TopStart,
    ) {

        // MixedMainScreenInterfaceTopBar, MixedMainScreenInterfaceBottomBar and
        // MixedMainScreenInterfaceBodyContent are called here and return composable lambdas; they
        // are not composed at this point. Scaffold invokes them itself, and hands the body the
        // padding left over by the bars.
        Scaffold (
            modifier = Modifier.fillMaxSize(),
            topBar =  MixedMainScreenInterfaceTopBar(
                title,
                hapticMode = hapticMode,
                haptic = haptic,
                pageIndex = pageIndex,
                navController = navController,
                hazeState = hazeState,
                blurState = blurState,
                shadowState = shadowState,
                moreOptions = moreOptions
            ),
            bottomBar = MixedMainScreenInterfaceBottomBar(
                pageIndex = pageIndex,
                hapticMode = hapticMode,
                haptic = haptic,
                hazeState = hazeState,
                blurState = blurState,
                shadowState = shadowState,
                addState = addState,
            ),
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
