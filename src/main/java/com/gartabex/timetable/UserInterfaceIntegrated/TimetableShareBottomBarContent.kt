/*
 * Draws a bottom bar with two entries, then a spacer that lifts it above the system navigation
 * bar. Tapping an entry writes 1 or 2 into the caller's MutableIntState. The bar also reads that
 * state as its current selection, so both the bar and anything else watching the state update
 * together. Constructor flags turn on haptics, blur through the shared HazeState, and shadow. The
 * content is drawn by calling the instance like a function.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Upload
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import com.gartabex.timetable.components.BottomBar
import com.gartabex.timetable.components.SpaceBox
import com.gartabex.timetable.components.globalBottomPadding

import dev.chrisbanes.haze.HazeState

/**
 * Only holds its inputs; stateDelegate belongs to the caller, which reads the values 1 and 2
 * written by the entries below.
 */
internal class TimetableShareBottomBarContent(
    private val hapticMode: Boolean,
    private val haptic: HapticFeedback,
    private val contentHazeState: HazeState,
    private val blurState: Boolean,
    private val shadowState: Boolean,
    private val stateDelegate: MutableIntState
) {
    /**
     * The invoke operator lets callers write instance() inside their own composable content.
     */
    @Composable
    operator fun invoke() {

        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                repeat(2) {
                    SpaceBox()
                }
                // Labels, icons and actions are matched by list position, so the three lists must
                // keep the same length and order.
                val components = listOf("分享", "导入")
                val componentsIcon =
                    listOf(Icons.Default.Upload, Icons.Default.Download)

                // Each entry switches the shared page state and optionally vibrates
                val componentsFunction = listOf(
                    {
                        // Setting the same value again on a repeated tap changes nothing;
                        // vibration still happens if hapticMode is on.
                        stateDelegate.intValue = 1
                        if (hapticMode) {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        }
                    },
                    {
                        stateDelegate.intValue = 2
                        if (hapticMode) {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        }
                    },
                )
                // Reading stateDelegate.intValue here, during composition, makes a tap that
                // changes the state recompose this bar with the new selection.
                BottomBar(
                    2,
                    true,
                    components,
                    componentsIcon,
                    componentsFunction,
                    stateDelegate.intValue,
                    hazeState = contentHazeState,
                    blurState = blurState,
                    shadowState = shadowState,
                    colorState = true
                )

            }
            // The spacer height is the bottom navigation-bar inset plus globalBottomPadding; for
            // example, a 24dp inset with 16dp padding gives 40dp below the bar.
            Box(
                modifier = Modifier
                    .height(
                        WindowInsets.navigationBars
                            .asPaddingValues()
                            .calculateBottomPadding()
                                + globalBottomPadding
                    )
            )
        }
    }
}
