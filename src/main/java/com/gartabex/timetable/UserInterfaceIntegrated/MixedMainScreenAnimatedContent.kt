/*
 * Draws one of two main-screen pages when invoked inside an animated content transition, chosen by
 * the integer target state. State 1 shows the timetable composable passed in by the caller. State
 * 2 shows a hazed gradient background under a scrollable, centred list of shadowed timetable
 * cards. The caller's state holders and callbacks are handed unchanged to every card, so each card
 * reads and writes the same selection, deletion and pop-out state as the caller.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.gartabex.timetable.components.OuterDropShadowWrapper
import com.gartabex.timetable.components.dynamicFlowBgBrush
import com.gartabex.timetable.components.globalHighRoundedCornerShapeDp
import com.gartabex.timetable.entity.TimetableEntity

import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze

//主界面切换动画的内容：1为课表，2为课表列表
class MixedMainScreenAnimatedContent(
    private val timetableContent: @Composable () -> Unit,
    private val backgroundHazeState: HazeState,
    private val scrollState: ScrollState,
    private val timetableList: List<TimetableEntity>,
    private val shadowState: Boolean,
    private val currentTimetableId: Int,
    private val onSwitchTimetable: (TimetableEntity) -> Unit,
    private val tempTimetableEntityState: MutableState<TimetableEntity?>,
    private val blurState: Boolean,
    private val hapticMode: Boolean,
    private val timetableToDeleteState: MutableState<TimetableEntity>,
    private val deleteTimetableState: MutableState<Boolean>,
    private val popOutState: MutableState<Boolean>
) {
    /**
     * Called as a function with the transition scope and target value. The result depends only on
     * the target value and the constructor values.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, targetState: Int) {
        // Any target other than 1 or 2 falls to the empty else branch and draws nothing.
        when (targetState) {
            1 -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    // The timetable page is built entirely by the caller's lambda. This class only
                    // wraps it in a full-size box.
                    timetableContent()
                }
            }

            2 -> {
                // The background box is drawn first so that the card column is layered above it.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    //背景
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(brush = dynamicFlowBgBrush(isSystemInDarkTheme()))
                            .haze(state = backgroundHazeState)
                    )

                    // The column is 85% of the screen width and centred. Its scroll position lives
                    // in the caller's scrollState, so switching away and back resumes at the same
                    // offset.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth(0.85f)
                            .align(Alignment.TopCenter)
                            .verticalScroll(scrollState),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Leaves 120 dp of empty space above the first card. Because it sits
                        // inside the scrolling column, it scrolls away with the list.
                        Box(
                            modifier = Modifier
                                .height(120.dp)
                                .fillMaxWidth()
                        )
                        // Cards appear in list order. An empty list leaves only the spacers, which
                        // is 220 dp of blank scroll content.
                        timetableList.forEach { entity ->
                            OuterDropShadowWrapper(
                                shape = RoundedCornerShape(globalHighRoundedCornerShapeDp),
                                shadowRadius = 30.dp,
                                showShadow = shadowState
                            ) {
                                // The card gets the current id, so it can compare it with its own
                                // entity, along with the shared state holders.
                                MixedMainScreenTimetableCard(
                                    entity,
                                    currentTimetableId,
                                    onSwitchTimetable,
                                    tempTimetableEntityState,
                                    blurState, hapticMode, timetableToDeleteState, deleteTimetableState, popOutState
                                )
                            }
                            // Puts a 20 dp gap after every card, including the last one. The last
                            // card is therefore followed by 20 + 100 = 120 dp.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(20.dp)
                            )
                        }

                        // Adds 100 dp of bottom padding so that the last card can scroll clear of
                        // the screen edge.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(100.dp)
                        )
                    }
                }
            }

            else -> {
            }
        }
    }
}
