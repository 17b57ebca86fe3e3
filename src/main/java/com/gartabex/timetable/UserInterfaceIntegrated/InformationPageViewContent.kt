package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.haze

/**
 * Wraps the information page: a full-screen haze layer holding a Scaffold whose top bar and body
 * share contentHaze, so the blur state and style stay consistent across both. showInfo is passed
 * through as MutableState so the body can toggle it.
 */
class InformationPageViewContent(
    private val overlayHazeState: HazeState,
    private val navController: NavController,
    private val contentHaze: HazeState,
    private val blurState: Boolean,
    private val shadowState: Boolean,
    private val hapticMode: Boolean,
    private val backgroundHaze: HazeState,
    private val scrollState: ScrollState,
    private val showInfo: MutableState<Boolean>,
    private val infoText: String
) {
    @Composable
    fun Content() {
        // 全屏覆盖窗口
        Box(
            modifier = Modifier
                .fillMaxSize()
                .haze(overlayHazeState, HazeStyle(blurRadius = 25.dp, noiseFactor = 0.1f)),
            contentAlignment = Alignment.TopStart
        ) {
            // The top bar gets no scrollState or showInfo; only the body reads them.
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                topBar = {
                    InformationPageViewTopBar(
                        navController, contentHaze, blurState, shadowState, hapticMode
                    )
                },
                content = { InformationPageViewBody(backgroundHaze, contentHaze, scrollState, navController, hapticMode, showInfo, infoText) }
            )
        }
    }
}
