/*
 * Renders ShareOptions and writes whatever integer it reports into the caller's shared mutable int
 * state.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

import com.gartabex.timetable.components.ShareOptions

class ShareOptionsContent(
    private val chooseOptionState: MutableIntState
) {
    @Composable
    operator fun invoke() {
        ShareOptions { chooseOptionState.intValue = it }
    }
}
