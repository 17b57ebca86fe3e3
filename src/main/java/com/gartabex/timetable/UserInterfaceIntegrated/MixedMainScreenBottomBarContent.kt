/*
 * Builds the main screen's bottom bar as an object that can stand in for a composable content
 * lambda. invoke lays out a row with leading spacers, a two-tab bar and a single add button, then
 * a spacer below that clears the navigation bar. Tab clicks write 1 or 2 into stateDelegate, which
 * the tab bar also reads back to show its selection. The add button writes 3 or 2 into
 * addStateDelegate, depending on which tab is current. Each click also plays a long-press haptic
 * when hapticMode is on.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddToPhotos
import androidx.compose.material.icons.filled.Apps
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.Dp

import com.gartabex.timetable.components.BottomBar
import com.gartabex.timetable.components.SpaceBox
import com.gartabex.timetable.components.globalBottomPadding

import dev.chrisbanes.haze.HazeState

// MainScreen 底栏内容：课程/课表切换 tab 与添加按钮，点击回调按状态缓存
internal class MixedMainScreenBottomBarContent(
    private val stateDelegate: MutableIntState,
    private val hapticMode: Boolean,
    private val haptic: HapticFeedback,
    private val hazeState: HazeState,
    private val blurState: Boolean,
    private val shadowState: Boolean,
    private val addStateDelegate: MutableIntState
) : @Composable () -> Unit {
    /**
     * Constructor values are fixed for the object's life, so only reads of the MutableIntState
     * holders, here stateDelegate.intValue, make this content recompose.
     */
    @Composable
    override fun invoke() {
        val tabLabels = listOf("课程", "课表")
        // The column stacks the bar row over the inset spacer, so the bars stay above the system
        // navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Children are placed from the start edge in order: two spacers, the tab bar, then the
            // add bar.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // 左侧留空
                repeat(2) { SpaceBox() }

                // Each lambda is remembered with stateDelegate, hapticMode and haptic as keys, so
                // the same instance is kept across recompositions until one of them changes; only
                // the wrapping list is rebuilt.
                val tabCallbacks = listOf(
                    remember(stateDelegate, hapticMode, haptic) {
                        { stateDelegate.intValue = 1; if (hapticMode) haptic.performHapticFeedback(HapticFeedbackType.LongPress) }
                    },
                    remember(stateDelegate, hapticMode, haptic) {
                        { stateDelegate.intValue = 2; if (hapticMode) haptic.performHapticFeedback(HapticFeedbackType.LongPress) }
                    }
                )

                // selectedIndex reads stateDelegate.intValue here, so a tab click recomposes this
                // content and moves the highlight. Tab values 1 and 2 follow the order of
                // tabLabels.
                BottomBar(
                    validOptions = 2,
                    hasIcon = true,
                    optionTitles = tabLabels,
                    optionIcons = listOf(Icons.Default.Apps, Icons.Default.AddToPhotos),
                    optionTransactions = tabCallbacks,
                    selectedIndex = stateDelegate.intValue,
                    hazeState = hazeState,
                    blurState = blurState,
                    shadowState = shadowState,
                    colorState = true
                )

                // 右侧 tab：添加按钮
                val addCallback = if (stateDelegate.intValue == 1) {
                    // With tab 1 selected, a click stores 3 in addStateDelegate. Because the two
                    // remember calls sit in different branches, Compose keeps a separate cached
                    // lambda for each branch, and switching tabs swaps between them.
                    remember(addStateDelegate, hapticMode, haptic) {
                        { addStateDelegate.intValue = 3; if (hapticMode) haptic.performHapticFeedback(HapticFeedbackType.LongPress) }
                    }
                } else {
                    // Any other tab value, including 2, stores 2 in addStateDelegate. For example,
                    // after switching to tab 2 and tapping add, addStateDelegate becomes 2.
                    remember(addStateDelegate, hapticMode, haptic) {
                        { addStateDelegate.intValue = 2; if (hapticMode) haptic.performHapticFeedback(HapticFeedbackType.LongPress) }
                    }
                }
                // This single-item bar always passes selectedIndex = 1, the only tab it holds, and
                // is not tinted since colorState is false.
                BottomBar(
                    validOptions = 1,
                    hasIcon = true,
                    optionTitles = listOf("添加"),
                    optionIcons = listOf(Icons.Default.Add),
                    optionTransactions = listOf(addCallback),
                    selectedIndex = 1,
                    hazeState = hazeState,
                    blurState = blurState,
                    shadowState = shadowState,
                    colorState = false
                )
            }
            // Height is the navigation-bar bottom inset plus globalBottomPadding, both in dp. For
            // example, a 24dp inset and 16dp padding give a 40dp spacer, so the bars are raised
            // above gesture or button navigation.
            Box(
                modifier = Modifier.height(
                    Dp(
                        WindowInsets.navigationBars.asPaddingValues()
                            .calculateBottomPadding().value + globalBottomPadding.value
                    )
                )
            )
        }
    }
}
