/*
 * Draws the top area of the main screen: a spacer covering the status bar, then a TopBar with a
 * menu icon whose title and click action depend on state. Reading state.intValue during
 * composition makes the bar redraw when the mode changes. A click writes into moreOptions or calls
 * the NavController, so the caller sees the result through objects it owns.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.gartabex.timetable.components.TopBar

import dev.chrisbanes.haze.HazeState

internal class MixedMainScreenTopBarContent(
    private val title: String,
    private val hapticMode: Boolean,
    private val haptic: HapticFeedback,
    private val state: MutableIntState,
    private val navController: NavController,
    private val hazeState: HazeState,
    private val blurState: Boolean,
    private val shadowState: Boolean,
    private val moreOptions: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Height is the status-bar top inset plus 5 dp, e.g. a 24 dp inset gives 29 dp,
            // keeping the bar below the system icons.
            Box(
                modifier = Modifier.height(
                    WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + 5.dp
                )
            )
            // Mode 1 shows the given title, mode 2 a fixed label, and any other value the text
            // "error"; in that last case a click only triggers haptics.
            TopBar(
                title = if (state.intValue == 1) title else if (state.intValue == 2) "所有课表" else "error",
                mode = 1,
                icon = Icons.Default.Menu,
                onClick = {
                    if (hapticMode) {
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    }
                    if (state.intValue == 1) {
                        // Mode 1 only raises the flag; nothing in this class sets it back to
                        // false.
                        moreOptions.value = true
                    } else if (state.intValue == 2) {
                        // The route must exist in the navigation graph, or navigate throws
                        // IllegalArgumentException.
                        navController.navigate("information_screen")
                        if (hapticMode) {
                            // With haptics on, mode 2 gives two pulses per click: one before and
                            // one after the navigate call.
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        }
                    }
                },
                navController,
                hazeState, blurState, shadowState, hapticMode
            )
        }
    }
}
