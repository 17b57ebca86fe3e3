/*
 * Draws a top bar with a fixed title and an info icon, pushed below the system status bar by a
 * spacer. The navigation controller, the shared HazeState used for blur, and the shadow and haptic
 * flags are passed straight through to TopBar. The content is drawn by calling the instance like a
 * function.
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
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.gartabex.timetable.components.TopBar

import dev.chrisbanes.haze.HazeState

/**
 * Stores only pass-through values; this class adds no state of its own.
 */
internal class TimetableShareTopBarContent(
    private val navController: NavController,
    private val contentHazeState: HazeState,
    private val blurState: Boolean,
    private val shadowState: Boolean,
    private val hapticMode: Boolean
) {
    @Composable
    operator fun invoke() {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The status-bar top inset plus 5dp keeps the bar clear of the status bar, for example
            // a 24dp inset gives 29dp of space.
            Box(
                modifier = Modifier
                    .height(WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + 5.dp)
            )
            // contentHazeState is handed over as hazeSource, so the blur uses the same shared haze
            // state as the bottom bar.
            TopBar(
                title = "课程表分享",
                mode = 2,
                icon = Icons.Default.Info,
                onClick = {  },
                navController = navController,
                hazeSource = contentHazeState,
                blurState = blurState,
                showShadow = shadowState,
                hapticMode = hapticMode
            )
        }
    }
}
