/*
 * Builds the "more features" page as a full-screen overlay: a Compose Scaffold whose title bar and
 * scrolling body sit inside one box marked as a haze source. The class keeps every state object
 * and flag the page needs. Content passes them down to the two top-level composables, so the bar
 * and the body share one contentHaze, navController and hapticMode. The body changes outside state
 * in only two ways: the settings button navigates to "setting_screen", and tapping the version
 * text sets showInfo to true.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.gartabex.timetable.components.StatusBarTopBar
import com.gartabex.timetable.components.SpaceBox
import com.gartabex.timetable.components.ThemedButton
import com.gartabex.timetable.components.dynamicFlowBgBrush
import com.gartabex.timetable.components.globalBasicButtonHeight
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.haze

/**
 * None of these values is Compose state held by the class; each is fixed at construction, so a new
 * blurState or infoText reaches the page only through a new instance. showInfo is the only field
 * the page writes to.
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
    /**
     * The outer box is marked with overlayHazeState, so the whole page, title bar included, is the
     * content recorded under that state.
     */
    @Composable
    fun Content() {
        // 全屏覆盖窗口
        Box(
            modifier = Modifier
                .fillMaxSize()
                .haze(overlayHazeState),
            contentAlignment = Alignment.TopStart
        ) {
            // The content lambda ignores the Scaffold's inner padding, so the body fills the
            // screen and runs under the top bar instead of starting below it.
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

/**
 * Status bar spacer plus title bar; it stays pinned above the body.
 */
@Composable
fun InformationPageViewTopBar(
    navController: NavController,
    contentHaze: HazeState,
    blurState: Boolean,
    shadowState: Boolean,
    hapticMode: Boolean
) =
    StatusBarTopBar("更多功能...", navController, contentHaze, blurState, shadowState, hapticMode)

/**
 * The page body under the title bar: the settings entry and the changelog, which scroll together.
 */
@Composable
fun InformationPageViewBody(
    backgroundHaze: HazeState,
    contentHaze: HazeState,
    scrollState: ScrollState,
    navController: NavController,
    hapticMode: Boolean,
    showInfo: MutableState<Boolean>,
    infoText: String
) {
    // 页面背景
    Box(
        Modifier
            .fillMaxSize()
            .background(dynamicFlowBgBrush(isSystemInDarkTheme()))
            .haze(backgroundHaze)
    )
    // This column is the layer marked with contentHaze, the same state handed to the top bar. It
    // scrolls with the caller's scrollState, so the caller holds the scroll position.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(dynamicFlowBgBrush(isSystemInDarkTheme()))
            .haze(contentHaze)
            .verticalScroll(scrollState)
    ) {
        // Keeps the first item clear of the title bar drawn above it.
        Box(Modifier.height(120.dp))
        // 设置入口
        Box(Modifier.fillMaxWidth().height(globalBasicButtonHeight)) {
            // The route "setting_screen" must match a destination registered on navController, or
            // navigate throws when the button is pressed.
            ThemedButton("设置", true, Icons.Default.Settings, { navController.navigate("setting_screen") }, true, hapticMode)
        }
        // Separates the settings button from the version text. The text only sets showInfo to true
        // and never back to false, so resetting it is left to whatever reads showInfo.
        SpaceBox()
        // 版本信息，点击打开联系作者弹窗
        Text(
            text = infoText,
            fontSize = 11.sp,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.clickable { showInfo.value = true }
        )
    }
}
