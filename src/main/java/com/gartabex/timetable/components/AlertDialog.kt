/*
 * Shows a bottom-anchored modal dialog with a dimmed backdrop, a title, caller-supplied scrolling
 * content and an optional button row. One Boolean state drives both entry and exit. It turns true
 * after the first composition, so AnimatedVisibility plays the fade and slide-in. Any close
 * request sets it false, which plays the exit and, after a 300 ms delay, calls onDismiss. Button
 * presses run the caller's callback and request a close, but the close only happens when
 * canDismiss is true. A local HazeState is registered on the scrolling content and handed to the
 * title and buttons that draw over it.
 */
package com.gartabex.timetable.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.haze
import kotlinx.coroutines.delay

/**
 * showButton selects the button row: 0 hides it, 1 shows a single confirm button, 2 shows cancel
 * and confirm with differing colorQuest, and 3 shows the same pair with colorQuest true on both.
 * Any other non-zero value reserves the button area but draws no button. Nothing here removes the
 * dialog from composition; onDismiss is the only signal that the exit time has passed.
 */
@Composable
fun ThemedAlertDialog(
    showButton: Int,
    title: String = "弹窗标题",
    onDismiss: () -> Unit,
    confirmButtonContent: String,
    dismissButtonContent: String,
    onClickCancel: () -> Unit,
    onClickConfirm: () -> Unit,
    middleContent: @Composable () -> Unit = {},
    canDismiss: Boolean,
    hazeState: HazeState,
    blurState: Boolean,
    shadow: Boolean,
    hapticMode: Boolean
) {
    // 动画触发状态
    var animationTrigger by remember { mutableStateOf(false) }
    val overlayHazeState = LocalOverlayHazeState.current
    // 弹窗打开时触发入场动画
    LaunchedEffect(Unit) {
        // Setting this after the first frame, rather than using true as the initial value, gives
        // AnimatedVisibility a false-to-true change and so runs the enter transitions; an initial
        // true would show the dialog without animating.
        animationTrigger = true
    }

    // 退场动画结束后再真正关闭
    LaunchedEffect(animationTrigger) {
        // This effect also launches on first composition with the key false, but the key becomes
        // true a frame later, which cancels the coroutine during its delay, so onDismiss is not
        // reached then.
        if (!animationTrigger) {
            // 300 matches the tween(300) durations of the backdrop fade and the body slide, so the
            // callback fires once those have run; changing one without the other cuts the exit
            // short or leaves a gap.
            delay(300) // 与动画时长保持一致
            // Also reached after a button press, after that button's callback, because closeDialog
            // only flips the state.
            onDismiss() // 真正关闭弹窗
        }
    }

    // 统一入口：关闭时先播动画，再走回调
    val closeDialog = {
        if (canDismiss) {
            // 播放消失动画
            animationTrigger = false
        }
    }
    // Remembered across recompositions and owned by this dialog; the scrolling content registers
    // on it with haze, and the title and every button receive it.
    val internalHazeState = remember { HazeState() }

    // The backdrop and the dialog body are siblings in this full-screen Box; the body is declared
    // later, so it draws above the backdrop.
    Box( // 使用 Box 包裹，方便叠加动画层
        modifier = Modifier.fillMaxSize()
    ) {
        // 背景淡入淡出动画
        AnimatedVisibility(
            visible = animationTrigger,
            enter = fadeIn(animationSpec = tween(300)),
            exit = fadeOut(animationSpec = tween(300))
        ) {
            // Full-screen scrim at 15% black. Tapping it closes the dialog only when canDismiss is
            // true, and indication = null suppresses any ripple on that tap.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        enabled = canDismiss, onClick = closeDialog
                    )
                    .background(Color.Black.copy(alpha = 0.15f))
            )
        }

        // 弹窗本体动画
        AnimatedVisibility(
            visible = animationTrigger,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically(animationSpec = tween(durationMillis = 300)) { it } + fadeIn(),
            exit = slideOutVertically(animationSpec = tween(durationMillis = 300)) { it } + fadeOut()
        ) {
            // 弹窗 UI
            val configuration = LocalConfiguration.current
            // The body's slide offset lambda { it } starts and ends the slide one full body height
            // below its resting place. This frame takes 85% of the width, sits 100 dp above the
            // bottom and is capped at 80% of screen height, for example 640 dp on an 800 dp tall
            // screen. copyIosBlur gets the caller's hazeState, not internalHazeState, together
            // with the shared rounded shape and blurState.
            Box(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(0.85f)
                    .padding(bottom = 100.dp)
                    .align(Alignment.BottomCenter)
                    .heightIn(max = (configuration.screenHeightDp * 0.8f).dp)
                    .copyIosBlur(
                        hazeState,
                        RoundedCornerShape(globalUltraRoundedCornerShapeDp),
                        blurState
                    )
            ) {
                // 边框与内容层
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(globalUltraRoundedCornerShapeDp))
                        .border(
                            2.dp,
                            Brush.verticalGradient(
                                listOf(
                                    Color.White.copy(alpha = 0.25f),
                                    Color.White.copy(alpha = 0.15f)
                                )
                            ),
                            shape = RoundedCornerShape(globalUltraRoundedCornerShapeDp)
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            enabled = false, onClick = { }
                        )
                        .graphicsLayer {
                            // The layer applies to the content inside the clip and border;
                            // Offscreen draws that content into a separate buffer first, then
                            // composites it as one image.
                            compositingStrategy = CompositingStrategy.Offscreen
                        }
                ) {
                    // The title has its own Box with zIndex 10, so it draws above the scrolling
                    // Column declared after it, although both are stacked children of the same
                    // Box.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 15.dp)
                            .padding(horizontal = 15.dp)
                            .zIndex(10f)
                    ) {
                        // Passes internalHazeState, the same state the scrolling content below
                        // registers with haze.
                        ReuseTitle(title, internalHazeState, true, shadow)
                    }
                    Column(
                        Modifier.wrapContentSize()
                    ) {
                        Box(modifier = Modifier
                            .fillMaxWidth(),
                            contentAlignment = Alignment.Center){
                            // Remembered so the scroll offset survives recompositions.
                            val scrollState = rememberScrollState()
                            val configuration = LocalConfiguration.current
                            // The scroll area is capped at 58% of screen height, for example 464
                            // dp on an 800 dp screen, below the frame's 80% cap. haze registers
                            // this area as the source for internalHazeState.
                            Column(
                                modifier = Modifier.fillMaxWidth().heightIn(max = (configuration.screenHeightDp * 0.58f).dp)
                                    .verticalScroll(scrollState)
                                    .haze(state = internalHazeState),
                            ) {
                                Column(modifier = Modifier
                                    .fillMaxWidth(),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {//标题
                                    // 80 dp of empty space keeps the first content from starting
                                    // under the overlaid title; shrinking it lets the title cover
                                    // content.
                                    Box(
                                        modifier = Modifier.height(80.dp)
                                    )
                                    // 中间内容
                                    middleContent()
                                    // The trailing spacer is 70 dp when the button row overlays
                                    // the bottom, so the last content can scroll clear of the
                                    // buttons, and 10 dp when there are no buttons.
                                    if (showButton != 0) {
                                        Box(
                                            modifier = Modifier.height(70.dp)
                                        )
                                    }else{
                                        Box(
                                            modifier = Modifier.height(10.dp)
                                        )
                                    }
                                }
                            }
                        }
                    }
                    //按钮
                    if(showButton != 0){
                        // The button Column overlays the bottom of the content instead of
                        // following it, which is why the trailing spacer reserves room. It appears
                        // for any non-zero showButton, so an unmatched value such as 4 draws only
                        // the spacers and an empty row.
                        Column(
                            modifier = Modifier
                                .align(Alignment.BottomCenter),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Two SpaceBox calls above the row and two below it give the buttons
                            // their vertical spacing.
                            repeat(2){
                                SpaceBox()
                            }
                            // Centered horizontally; in case 1 the inner Box fills it, and in
                            // cases 2 and 3 the weighted boxes share the width left after the side
                            // spacers.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                when (showButton) {
                                    1 -> {
                                        // Requests the close first, then calls onClickConfirm;
                                        // closeDialog only changes state, so onClickConfirm still
                                        // runs before onDismiss, which waits 300 ms.
                                        val onCloseConfirm = remember(closeDialog, onClickConfirm) {
                                            { closeDialog(); onClickConfirm() }
                                        }
                                        // The single button area spans the full width at
                                        // globalBasicButtonHeight. The button is laid out from the
                                        // start of a Row and followed by two SpaceBox calls.
                                        Box(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .height(globalBasicButtonHeight),
                                            contentAlignment = Alignment.TopStart
                                        ) {
                                            Row(
                                                modifier = Modifier.fillMaxSize(),
                                                horizontalArrangement = Arrangement.Start,
                                                verticalAlignment = Alignment.Top
                                            ) {
                                                // The lone confirm button gets colorQuest true.
                                                // blurState, shadow and hapticMode are forwarded
                                                // from the dialog's parameters, and
                                                // internalHazeState is shared with the title.
                                                ThemedBlurButton(
                                                    title = confirmButtonContent,
                                                    hasIcon = false, // 始终保持非编辑模式
                                                    icon = Icons.Default.Info,
                                                    onClick = onCloseConfirm,
                                                    colorQuest = true,
                                                    hazeState = internalHazeState,
                                                    blur = blurState,
                                                    shadow = shadow,
                                                    hapticMode = hapticMode
                                                )
                                                repeat(2){
                                                    SpaceBox()
                                                }
                                            }
                                        }
                                    }

                                    2 -> {
                                        SpaceBox()
                                        // Cancel runs its callback before requesting the close;
                                        // with canDismiss false the callback still runs and the
                                        // dialog stays open.
                                        val onCancelClose = remember(onClickCancel, closeDialog) {
                                            { onClickCancel(); closeDialog() }
                                        }
                                        val onConfirmClose = remember(onClickConfirm, closeDialog) {
                                            { onClickConfirm(); closeDialog() }
                                        }
                                        // With weight 0.5 each, the two button boxes split the
                                        // width left between the leading and trailing SpaceBox
                                        // equally.
                                        Box(
                                            modifier = Modifier
                                                .height(globalBasicButtonHeight)
                                                .weight(0.5f),
                                            contentAlignment = Alignment.TopStart
                                        ) {
                                            // colorQuest false here is what separates this case
                                            // from case 3, where the cancel button also gets true.
                                            ThemedBlurButton(
                                                title = dismissButtonContent,
                                                hasIcon = false, // 始终保持非编辑模式
                                                icon = Icons.Default.Info,
                                                onClick = onCancelClose,
                                                colorQuest = false,
                                                hazeState = internalHazeState,
                                                blur = blurState,
                                                shadow = shadow,
                                                hapticMode = hapticMode
                                            )
                                        }
                                        Box(
                                            modifier = Modifier
                                                .weight(0.5f)
                                                .height(globalBasicButtonHeight),
                                            contentAlignment = Alignment.TopStart
                                        ) {
                                            ThemedBlurButton(
                                                title = confirmButtonContent,
                                                hasIcon = false, // 始终保持非编辑模式
                                                icon = Icons.Default.Info,
                                                onClick = onConfirmClose,
                                                colorQuest = true,
                                                hazeState = internalHazeState,
                                                blur = blurState,
                                                shadow = shadow,
                                                hapticMode = hapticMode
                                            )
                                        }
                                        SpaceBox()
                                    }

                                    // Same layout, spacing and callback order as case 2; only the
                                    // cancel button's colorQuest differs.
                                    3 -> {
                                        SpaceBox()
                                        val onCancelClose = remember(onClickCancel, closeDialog) {
                                            { onClickCancel(); closeDialog() }
                                        }
                                        val onConfirmClose = remember(onClickConfirm, closeDialog) {
                                            { onClickConfirm(); closeDialog() }
                                        }
                                        Box(
                                            modifier = Modifier
                                                .weight(0.5f)
                                                .height(globalBasicButtonHeight),
                                            contentAlignment = Alignment.TopStart
                                        ) {
                                            // colorQuest true here, so both buttons in this case
                                            // receive the same value.
                                            ThemedBlurButton(
                                                title = dismissButtonContent,
                                                hasIcon = false, // 始终保持非编辑模式
                                                icon = Icons.Default.Info,
                                                onClick = onCancelClose,
                                                colorQuest = true,
                                                hazeState = internalHazeState,
                                                blur = blurState,
                                                shadow = shadow,
                                                hapticMode = hapticMode
                                            )
                                        }
                                        Box(
                                            modifier = Modifier
                                                .weight(0.5f)
                                                .height(globalBasicButtonHeight),
                                            contentAlignment = Alignment.TopStart
                                        ) {
                                            ThemedBlurButton(
                                                title = confirmButtonContent,
                                                hasIcon = false, // 始终保持非编辑模式
                                                icon = Icons.Default.Info,
                                                onClick = onConfirmClose,
                                                colorQuest = true,
                                                hazeState = internalHazeState,
                                                blur = blurState,
                                                shadow = shadow,
                                                hapticMode = hapticMode
                                            )
                                        }
                                        SpaceBox()
                                    }
                                }
                            }
                            // Mirrors the two SpaceBox calls above the row, so the buttons sit
                            // between equal spacing.
                            repeat(2){
                                SpaceBox()
                            }
                        }
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun previewAlertDialog(){
    // Preview with one confirm button and canDismiss false, so pressing confirm runs its empty
    // callback without starting the exit animation; hazeState is read from LocalOverlayHazeState.
    ThemedAlertDialog(
        showButton = 1,
        title = "title",
        onDismiss = { },
        confirmButtonContent = "Confirm",
        dismissButtonContent = "Cancel",
        onClickCancel = {  },
        onClickConfirm = {  },
        middleContent ={  },
        canDismiss = false,
        hazeState = LocalOverlayHazeState.current,
        blurState = true,
        shadow = true,
        hapticMode = true
    )
}
