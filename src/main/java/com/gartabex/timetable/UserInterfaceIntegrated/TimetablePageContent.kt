/*
 * Shows the share page body and animates between pages chosen by pageState's integer value: 0
 * shows a centered prompt, 1 the ShareOut list and 2 the ShareIn screen. A higher page index
 * slides content in from the right, and a lower one slides it in from the left. Each page sits
 * over two full-size layers that use the same theme-dependent gradient and are registered with
 * separate haze states. Picks in ShareOut leave through shareTimetableIdState and confirmState,
 * and ShareIn hands off to onImport.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.gartabex.timetable.components.dynamicFlowBgBrush
import com.gartabex.timetable.components.globalSmallTextSize
import com.gartabex.timetable.entity.TimetableEntity

import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.haze

/**
 * Apart from the two mutable states, every constructor value is a plain val that is read at
 * composition, so changed timetables, ids or flags reach the screen only through a newly built
 * instance.
 */
class TimetablePageContent(
    private val pageState: MutableIntState,
    private val backgroundHazeState: HazeState,
    private val contentHazeState: HazeState,
    private val allTimetables: List<TimetableEntity>,
    private val currentTimetableId: Int,
    private val blurState: Boolean,
    private val hapticMode: Boolean,
    private val onImport: () -> Unit,
    private val shareTimetableIdState: MutableIntState,
    private val confirmState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) = AnimatedContent(
        targetState = pageState.intValue,
        transitionSpec = {
            if (targetState > initialState) {
                // For a forward move, such as page 1 to 2 on a 900 px wide screen, the new page
                // starts 300 px to the right and slides to 0 while the old one slides to -300 px,
                // both over 300 ms with fades.
                slideInHorizontally(animationSpec = tween(durationMillis = 300), initialOffsetX = { it / 3 }) +
                        fadeIn() togetherWith
                        slideOutHorizontally(animationSpec = tween(durationMillis = 300), targetOffsetX = { -it / 3 }) +
                        fadeOut()
            } else {
                // A backward move mirrors the signs, so the new page enters from the left and the
                // old one leaves to the right.
                slideInHorizontally(animationSpec = tween(durationMillis = 300), initialOffsetX = { -it / 3 }) +
                        fadeIn() togetherWith
                        slideOutHorizontally(animationSpec = tween(durationMillis = 300), targetOffsetX = { it / 3 }) +
                        fadeOut()
            }
        }, label = "MainScreenPageAnimation"
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .background(dynamicFlowBgBrush(isSystemInDarkTheme()))
                .haze(backgroundHazeState)
        )
        // Haze is applied before the background here, so this layer's source differs in modifier
        // order from the layer above.
        Box(
            Modifier
                .fillMaxSize()
                .haze(contentHazeState)
                .background(dynamicFlowBgBrush(isSystemInDarkTheme()))
        ) {
            Box(Modifier.fillMaxSize()) {
                // it is the page value that AnimatedContent passes to each content copy, so the
                // outgoing page keeps drawing its old branch during the transition, and values
                // other than 0, 1 and 2 draw nothing.
                when (it) {
                    0 -> {
                        Text(
                            "请选择...",
                            modifier = Modifier.align(Alignment.Center),
                            color = MaterialTheme.colorScheme.onBackground,
                            fontSize = globalSmallTextSize
                        )
                    }

                    1 -> {
                        // The chosen id is stored before confirmState turns true, so anything that
                        // reacts to the confirmation already sees the new id.
                        ShareOut(
                            allTimetable = allTimetables,
                            currentTimetableId = currentTimetableId,
                            shareTimetable = {
                                shareTimetableIdState.intValue = it
                                confirmState.value = true
                            },
                            blurState = blurState,
                            hapticMode = hapticMode
                        )
                    }

                    2 -> {
                        ShareIn(
                            onShareIn = { onImport() },
                            hapticMode = hapticMode
                        )
                    }
                }
            }
        }
    }
}
