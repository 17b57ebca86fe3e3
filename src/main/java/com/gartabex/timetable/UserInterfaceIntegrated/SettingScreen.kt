/*
 * Builds a settings screen with two choices: effect quality (the blur level) and haptic feedback
 * on or off. SettingScreenMain reads both values from TimetableViewModel as Compose state and
 * passes them, with update callbacks, into userInterfacePage. userInterfacePage keeps no setting
 * of its own. It maps the blur string to a 1-based option index and draws a TopBar and two
 * BottomBar selectors over layered haze sources. A click calls setBlur or setHaptic, and the new
 * value only shows up after the view model emits it and the page recomposes with the new
 * arguments.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.gartabex.timetable.components.BottomBar
import com.gartabex.timetable.components.SpaceBox
import com.gartabex.timetable.components.TopBar
import com.gartabex.timetable.components.dynamicFlowBgBrush
import com.gartabex.timetable.components.globalMediumTextSize
import com.gartabex.timetable.components.globalSmallTextSize
import com.gartabex.timetable.components.LocalSettingHazeState
import com.gartabex.timetable.functionModule.TimetableViewModel

import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.haze

/**
 * Connects the view model to the stateless page, so the page itself can run in a preview with
 * fixed values and empty callbacks.
 */
@Composable
fun SettingScreenMain(
    navController: NavController,
    viewModel: TimetableViewModel
) {
    // collectAsState subscribes to the view model's flows, and every new value recomposes this
    // function and hands fresh strings down to userInterfacePage.
    val blurLevel = viewModel.blurLevel.collectAsState()
    val hapticMode       = viewModel.hapticMode      .collectAsState()

    // The callbacks forward the chosen string unchanged to the view model. The page sees the
    // result only through blurLevel and hapticMode on a later recomposition.
    userInterfacePage(
        navController,
        startBlur  = blurLevel.value,
        setBlur    = { choose -> viewModel.updateBlurLevel(choose) },
        hapticMode = hapticMode.value,
        setHaptic  = { new -> viewModel.updateHapticMode(new)},
    )
}

// 用户界面设置页面
@Composable
fun userInterfacePage(
    navController: NavController,
    startBlur : String, setBlur: (String) -> Unit,
    hapticMode: String, setHaptic: (String) -> Unit
) {
    // Three separate haze states: content blurs the page body behind the top bar, overlay is
    // handed down through LocalSettingHazeState, and background is used by the option bars. They
    // are remembered so the blur sources survive recomposition.
    val contentHaze: HazeState = remember { HazeState() }
    val overlayHaze = remember { HazeState() }
    val backgroundHaze: HazeState = remember { HazeState() }

    // This is a plain local, not remembered state, so it is set again from startBlur on every
    // recomposition. Assigning to it inside a click lambda does not by itself redraw anything.
    var selectedBlur = startBlur
    // The default of 1 means any string outside the four known values is shown as the first
    // option, the same as "powerSaving". For example, "medium" becomes 2 and "ultra" becomes 4.
    var blurIndex = 1
    when {
        selectedBlur == "powerSaving" -> {blurIndex = 1}
        selectedBlur == "medium" -> {blurIndex = 2}
        selectedBlur == "default"  -> {blurIndex = 3}
        selectedBlur == "ultra"  -> {blurIndex = 4}
    }

    // The haptic handle is read once during composition and captured by all the click lambdas
    // below.
    val haptic = LocalHapticFeedback.current


    // Descendants that read LocalSettingHazeState get overlayHaze, the state the enclosing Box
    // registers as its haze source.
    CompositionLocalProvider(LocalSettingHazeState provides overlayHaze) {
        // The outer Box registers overlayHaze as a haze source for everything inside it, including
        // the Scaffold and its top bar.
        Box(
            Modifier
                .fillMaxSize()
                .haze(overlayHaze))
        {
            // The top bar's flags come from startBlur: blur is off only for "powerSaving", and the
            // shadow is shown only for "ultra" or "default". For example, "medium" gives blur with
            // no shadow. The content lambda ignores the Scaffold's inner padding and uses the
            // fixed spacer below instead.
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                topBar = {
                    Column(Modifier.fillMaxWidth().wrapContentHeight()) {
                        // statusBars的填充
                        Box(Modifier.height(WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + 5.dp))
                        // 顶部栏目
                        TopBar(
                            title = "设置",
                            mode = 2,
                            icon = Icons.Default.Info,
                            onClick = { },
                            navController = navController,
                            hazeSource = contentHaze,
                            blurState = startBlur != "powerSaving",
                            showShadow = startBlur == "ultra" || startBlur == "default",
                            hapticMode = hapticMode == "on"
                        )
                    }
                }
            )
            {
                // 背景渐变色模糊效果
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(dynamicFlowBgBrush(isSystemInDarkTheme()))
                        .haze(backgroundHaze)
                )
                // 主内容
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(dynamicFlowBgBrush(isSystemInDarkTheme()))
                        .haze(contentHaze)
                ){
                    // The content fills the whole screen under the top bar, which is why the
                    // TopBar gets contentHaze as its hazeSource to blur what passes beneath it.
                    Column(Modifier.fillMaxSize()) {
                        // The 120.dp gap takes the place of the Scaffold padding and pushes the
                        // first section below the status bar and top bar.
                        Box(Modifier.height(120.dp))

                        // 效果质量设置
                        Column(Modifier.fillMaxWidth().wrapContentHeight().align(Alignment.CenterHorizontally),
                            horizontalAlignment = Alignment.CenterHorizontally) {
                            // The section heading and description use the theme's onBackground
                            // color, so they stay readable on the dynamic background in both light
                            // and dark themes.
                            Text("效果质量调节",
                                Modifier.padding(horizontal = 20.dp),
                                color = MaterialTheme.colorScheme.onBackground,
                                fontSize = globalMediumTextSize
                            )
                            Text("提供模糊和阴影效果，出现卡顿请降低效果质量",
                                Modifier.padding(horizontal = 20.dp),
                                color = MaterialTheme.colorScheme.onBackground,
                                fontSize = globalSmallTextSize
                            )
                            SpaceBox()
                            // validOptions, optionTitles, optionIcons and optionTransactions must
                            // all have the same length and order. The click at position n sets the
                            // value that the when block above maps to index n. For example, the
                            // third click sets "default", which maps to 3.
                            BottomBar(
                                validOptions  = 4,
                                hasIcon       = false,
                                optionTitles  = listOf("省电","均衡","默认","极致"),
                                optionIcons   = listOf(Icons.Default.Info, Icons.Default.Info, Icons.Default.Info, Icons.Default.Info),
                                optionTransactions = listOf({
                                    // The local is updated before setBlur so the same string is
                                    // both recorded and sent. The vibration check uses the haptic
                                    // mode captured at composition time.
                                    selectedBlur = "powerSaving"
                                    setBlur(selectedBlur)
                                    if (hapticMode == "on") {
                                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    }
                                },
                                    {
                                        selectedBlur = "medium"
                                        setBlur(selectedBlur)
                                        if (hapticMode == "on") {
                                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                        }
                                    },
                                    {
                                        selectedBlur = "default"
                                        setBlur(selectedBlur)
                                        if (hapticMode == "on") {
                                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                        }
                                    },
                                    {
                                        // The blurState and shadowState passed to this BottomBar
                                        // are worked out once from selectedBlur during
                                        // composition. A click changes them only after the view
                                        // model's new value causes a recomposition.
                                        selectedBlur = "ultra"
                                        setBlur(selectedBlur)
                                        if (hapticMode == "on") {
                                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                        }
                                    }),
                                selectedIndex = blurIndex,
                                hazeState     = backgroundHaze,
                                blurState     = selectedBlur != "powerSaving",
                                shadowState   = selectedBlur == "ultra" || selectedBlur == "default",
                                colorState    = true
                            )
                        }
                        
                        // 震动开关
                        Box(Modifier.height(20.dp))
                        // 震动开关设置
                        Column(Modifier.fillMaxWidth().wrapContentHeight().align(Alignment.CenterHorizontally),
                            horizontalAlignment = Alignment.CenterHorizontally) {
                            // The haptic section uses the same heading and description layout as
                            // the quality section, with a 20.dp gap above it.
                            Text("震动开关",
                                Modifier.padding(horizontal = 20.dp),
                                color = MaterialTheme.colorScheme.onBackground,
                                fontSize = globalMediumTextSize
                            )
                            Text("提供实时震动反馈",
                                Modifier.padding(horizontal = 20.dp),
                                color = MaterialTheme.colorScheme.onBackground,
                                fontSize = globalSmallTextSize
                            )
                            SpaceBox()
                            // The selected index is 2 only when hapticMode is exactly "on". "off"
                            // or any other string selects the first option. Blur and shadow here
                            // follow the blur setting, just as they do for the quality selector.
                            BottomBar(
                                validOptions  = 2,
                                hasIcon       = false,
                                optionTitles  = listOf("关","开"),
                                optionIcons   = listOf(Icons.Default.Info, Icons.Default.Info),
                                optionTransactions = listOf({
                                    // The vibration check sees hapticMode as it was before the
                                    // click. Switching from on to off therefore still vibrates
                                    // once.
                                    setHaptic("off")
                                    if (hapticMode == "on") {
                                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    }
                                },
                                    {
                                        // Switching from off to on does not vibrate, because
                                        // hapticMode in this lambda is still "off". Pressing this
                                        // option while already on does vibrate.
                                        setHaptic("on")
                                        if (hapticMode == "on") {
                                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                        }
                                    }),
                                selectedIndex = if (hapticMode == "on") 2 else 1,
                                hazeState     = backgroundHaze,
                                blurState     = selectedBlur != "powerSaving",
                                shadowState   = selectedBlur == "ultra" || selectedBlur == "default",
                                colorState    = true
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The preview draws the page with fixed values, so clicks do nothing visible: the callbacks are
 * empty and startBlur never changes.
 */
@Preview(showBackground = true)
@Composable
fun previewSettingScreen() {
    // Box and Color are written with full package names, and the white background sits behind the
    // page's own gradient.
    androidx.compose.foundation.layout.Box(Modifier.background(androidx.compose.ui.graphics.Color.White)) {
        // 仅用于预览占位
        val navController = rememberNavController()
        // 空回调，仅供预览
        val setBlur: (String) -> Unit = {}
        val setHaptic: (String) -> Unit = {}
        // With these arguments the quality selector shows index 3 ("默认") with blur and shadow on,
        // and the haptic selector shows index 2 ("开").
        userInterfacePage(
            navController = navController,
            startBlur = "default",
            setBlur = setBlur,
            hapticMode = "on",
            setHaptic = setHaptic
        )
    }
}
