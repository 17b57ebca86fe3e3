/*
 * Renders the more-features screen from the view model's effect and vibration settings.
 * InformationPage collects the blurLevel and hapticMode flows and turns their strings into three
 * booleans. InformationPageView then holds the screen's remembered state: a dialog flag, a scroll
 * state, three HazeStates and a fixed changelog text. It publishes two of the HazeStates through
 * composition locals and hands everything to InformationPageViewContent, whose Content() draws the
 * page. When the shared dialog flag becomes true, a ThemedAlertDialog is shown on top, blurred
 * through the overlay HazeState.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.gartabex.timetable.components.ThemedAlertDialog
import com.gartabex.timetable.components.TopBar
import com.gartabex.timetable.components.LocalInformationHazeState
import com.gartabex.timetable.components.LocalInformationScreenBackgroundHazeState
import com.gartabex.timetable.functionModule.TimetableViewModel

import dev.chrisbanes.haze.HazeState

/**
 * 更多功能页
 */
@Composable
fun InformationPage(
    navController: NavController,
    viewModel: TimetableViewModel
){
    // collectAsState recomposes the page whenever either flow emits. In the mapping below,
    // "powerSaving" gives blur off and shadow off, "ultra" or "default" give both on, and any
    // other string gives blur on with shadow off.
    val blurLevel by viewModel.blurLevel.collectAsState()
    // Only the exact string "on" enables haptics; every other value, including a different case,
    // leaves them off.
    val hapticMode by viewModel.hapticMode.collectAsState()
    InformationPageView(
        navController = navController,
        blurState = blurLevel != "powerSaving",
        shadowState = blurLevel == "ultra" || blurLevel == "default",
        hapticMode = hapticMode == "on"
    )
}

/**
 * Takes plain booleans instead of the view model, so the preview below can call it without one.
 */
@Composable
fun InformationPageView(
    navController: NavController,
    blurState: Boolean,
    shadowState: Boolean,
    hapticMode: Boolean
){
    // The MutableState object itself is passed to the content, not its value, so the content can
    // set it to true and the dialog callbacks can reset it.
    val showDialog = remember { mutableStateOf(false) }

    // Remembered at this level so the scroll position survives recompositions of the content
    // class.
    val scrollState = rememberScrollState()

    // 提供给页面和弹窗的HazeState
    val overlayHazeState = remember { HazeState() }

    // 传给标题栏的HazeState
    val contentHazeState = remember { HazeState() }

    // 页面背景HazeState
    val backgroundHazeState = remember { HazeState() }

    // The lines are joined with "\n" into one string, which is rebuilt on every recomposition and
    // passed to the content for display.
    val changelogText = "Timetable课程表软件 Beta 5 \n" +
            "Version 8.6.5\n" +
            "Example Studio 2026 All Rights Reserved\n" +
            "版本更新日志\n" +
            "1.0.0 创建项目 构建数据结构\n" +
            "1.1.0 更新数据结构 用AI完成数据库连接\n" +
            "1.5.0 构建课程展示 每日课程展示 主页所有课程展示\n" +
            "1.8.0 完成新增课程表功能\n" +
            "2.0.0 完成添加课表功能1\n" +
            "2.2.0 完成添加课表功能2\n" +
            "2.4.0 完成添加课表功能3\n" +
            "2.6.0 完成查看课程详情\n" +
            "3.0.0 完成所有主要功能\n" +
            "3.2.0 添加更多功能页面\n" +
            "3.2.3 添加版本更新描述\n" +
            "3.5.0 优化主页显示性能\n" +
            "4.0.0 优化弹窗效果\n" +
            "4.5.0 优化主页显示效果\n" +
            "5.0.0 添加主页查看编辑课程功能\n" +
            "5.3.0 优化边角弧度一致性\n" +
            "5.7.0 添加课表分享功能\n" +
            "5.9.4 添加版本更新描述2\n" +
            "6.0.0 全新分离设计\n" +
            "6.4.0 全新毛玻璃效果\n" +
            "6.7.0 进化光影效果\n" +
            "7.0.0 删除功能\n" +
            "7.3.0 修复bug\n" +
            "7.5.1 添加版本描述3\n" +
            "7.5.5 修复效果配置bug\n" +
            "7.7.0 修复删除课表失效问题\n" +
            "7.9.1 新增页面切换动画\n" +
            "8.0.1 新增振动效果\n" +
            "8.0.5 修复部分问题\n" +
            "8.2.0 增加振动控制\n" +
            "8.2.5 修复部分问题\n" +
            "8.4.0 修改界面效果\n" +
            "8.4.5 修复圆角不统一问题\n" +
            "8.6.5 提升输入框质量\n"

    // 提供页面所需的HazeState
    CompositionLocalProvider(
        LocalInformationHazeState provides overlayHazeState,
        LocalInformationScreenBackgroundHazeState provides backgroundHazeState
    ) {
        // 内容区域
        InformationPageViewContent(
            overlayHazeState, navController, contentHazeState, blurState, shadowState,
            hapticMode, backgroundHazeState, scrollState, showDialog, changelogText
        ).Content()
    }

    // 联系作者弹窗
    if (showDialog.value) {
        // All three lambdas set the flag to false, so dismissing or pressing either button closes
        // the dialog. The dialog shares the overlay HazeState and the same blur, shadow and haptic
        // flags as the page.
        ThemedAlertDialog(
            1,
            "联系作者",
            { showDialog.value = false },
            "确认",
            "确认",
            { showDialog.value = false },
            { showDialog.value = false },
            {
                // The body slot is a full-width box that wraps its height, padded by 12 dp above
                // and 24 dp below.
                Box(
                    modifier = Modifier
                        .padding(top = 12.dp, bottom = 24.dp)
                        .fillMaxWidth()
                        .wrapContentHeight()
                )
            },
            true,
            overlayHazeState,
            blurState,
            shadowState,
            hapticMode
        )
    }
}

@Preview(showBackground = true)
@Composable
fun preview(){
    // rememberNavController supplies a controller for the preview. All effects are forced on, so
    // blur, shadow and haptic branches render together.
    InformationPageView(
        navController = rememberNavController(),
        blurState = true,
        shadowState = true,
        hapticMode = true
    )
}
