/*
 * Builds the floating top bars for the timetable screens: rounded, bordered, white-backed pills,
 * each optionally blurred against a shared HazeState and wrapped in a drop shadow, laid out at the
 * two ends of one full-width row. TopBar reads an integer mode and picks which pills appear: back
 * arrow with action button, title with action button, or back arrow alone. The back arrow pops the
 * passed NavController through safePopBackStack, while the action button runs the caller's
 * onClick. In every pill that reacts to taps, the callback runs first and a long-press haptic
 * follows only when hapticMode is true.
 */
package com.gartabex.timetable.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.icons.filled.Info
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material.icons.filled.Input
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.gartabex.timetable.functionModule.safePopBackStack

import dev.chrisbanes.haze.HazeState

/**
 * Lays out one top bar by mode: 0 puts the back arrow on the left and the action button on the
 * right, 1 puts a static title on the left and the action button on the right, and 2 shows only
 * the back arrow. The icon and onClick arguments are used only in modes 0 and 1. navController is
 * used only in modes 0 and 2. Any other mode value matches no branch, so the row composes with no
 * children.
 */
@Composable
fun TopBar(
    title: String,
    mode: Int,
    icon: ImageVector,
    onClick: () -> Unit,

    navController: NavController,
    hazeSource: HazeState,
    blurState: Boolean,
    showShadow: Boolean,
    hapticMode: Boolean
) {
    // SpaceBetween pushes the first child Row to the start edge and the second to the end edge. In
    // mode 2 there is only one child, so the back arrow stays at the start.
    Row(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {

        // The when has no else branch, so an unknown mode draws an empty full-width row rather
        // than failing.
        when (mode) {
            // Mode 0 is a sub-page that also has an action: navigating back and the caller's
            // action are both available.
            0 -> {

                    Row(
                        modifier = Modifier.wrapContentSize(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Four SpaceBox calls come before the left pill and six follow the right
                        // pill, so the two ends are not symmetric. Changing these counts shifts
                        // the pills without touching the pills themselves.
                        repeat(4){SpaceBox()}
                        // Back navigation is built here from navController rather than passed in,
                        // so every mode that shows the arrow pops the back stack the same way.
                        BackArrow(title = title, onClickBack =  {navController.safePopBackStack()}, hazeSource =  hazeSource, blurState = blurState, showShadow, hapticMode)
                    }
                Row(
                    modifier = Modifier.wrapContentSize(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    // The caller's onClick is wrapped in a new lambda, and UniversalTopBar adds
                    // the haptic after it runs.
                    UniversalTopBar(title = title, icon = icon, onClick = { onClick() }, hazeSource =  hazeSource, blurState = blurState, showShadow, hapticMode)
                    repeat(6) { SpaceBox() }

                }
            }

            // Mode 1 replaces the back arrow with UniversalTitle. Nothing on the left reacts to
            // taps, so this mode offers no way back from the bar itself.
            1 -> {
                Row(
                    modifier = Modifier.wrapContentSize(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ){
                    // Uses the same four-call lead-in as modes 0 and 2, so the title pill starts
                    // at the same x position as the back arrow would.
                    repeat(4){SpaceBox()}
                    UniversalTitle(title,  hazeSource =  hazeSource, blurState = blurState, showShadow)}
                Row(
                    modifier = Modifier.wrapContentSize(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The action button is identical to the one in mode 0, keeping the right-hand
                    // pill in the same place across both modes.
                    UniversalTopBar(title = title, icon = icon, onClick = { onClick() }, hazeSource =  hazeSource, blurState = blurState, showShadow, hapticMode)
                    repeat(6) { SpaceBox() }
                }
            }

            // Mode 2 shows only the back arrow; icon and onClick are never read in this branch.
            2 -> {Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                repeat(4){SpaceBox()}
                BackArrow(title = title, onClickBack =  {navController.safePopBackStack()}, hazeSource =  hazeSource, blurState = blurState, showShadow, hapticMode)
            }
            }
        }
    }
}

/**
 * A sub-page's top bar (mode 2, back arrow) below a spacer as tall as the status bar plus 5.dp, in
 * the form of the share screen's top bar.
 */
@Composable
fun StatusBarTopBar(
    title: String,
    navController: NavController,
    hazeSource: HazeState,
    blurState: Boolean,
    showShadow: Boolean,
    hapticMode: Boolean
) {
    Column(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
        Box(modifier = Modifier.height(WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + 5.dp))
        // Mode 2 ignores icon and onClick, so Icons.Default.Info and an empty lambda only satisfy
        // the parameter list and are never shown or called.
        TopBar(title, 2, Icons.Default.Info, {}, navController, hazeSource, blurState, showShadow, hapticMode)
    }
}

/**
 * Draws the back-arrow pill: the arrow icon, then the title in heavy weight, inside one rounded
 * container. Only the 30.dp arrow icon triggers onClickBack. The rest of the pill has a clickable
 * with an empty handler and no indication, so taps on the title are consumed and do nothing. The
 * pill's width is capped at 75% of the screen width; for example, a 400 dp wide screen gives a 300
 * dp cap.
 */
@Composable
fun BackArrow(title: String, onClickBack: () -> Unit,  hazeSource: HazeState, blurState: Boolean, showShadow: Boolean, hapticMode:Boolean ) {
    // The haptic handle is read once at composition, outside the click lambda, because composition
    // locals cannot be read inside a non-composable callback.
    val hapticFeedback = LocalHapticFeedback.current
                OuterDropShadowWrapper(
                    shape = RoundedCornerShape(globalUltraRoundedCornerShapeDp),
                    shadowRadius = globalShadowShallowDp,
                    showShadow = showShadow
                ) {
                    // The blur sits on this outer Box, while the inner Row paints AlwaysWhite over
                    // it. The blur and the white background are therefore stacked in two layers,
                    // both clipped to the same ultra-rounded shape.
                    Box(
                        modifier = Modifier.wrapContentWidth().height(55.dp).copyIosBlur(
                            hazeSource,
                            shape = RoundedCornerShape(globalUltraRoundedCornerShapeDp),
                            blurState
                        ),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Modifier order matters here: the border is drawn first, then the clip
                        // and background apply inside it. widthIn comes after these, so the border
                        // and the white fill follow the capped width, not the full title width.
                        Row(
                            modifier = Modifier
                                .wrapContentWidth()
                                .height(55.dp)
                                .border(
                                    width = 2.dp,
                                    brush = Brush.verticalGradient(
                                        listOf(
                                            Color.White.copy(0.25f),
                                            Color.White.copy(0.15f)
                                        )
                                    ),
                                    shape = RoundedCornerShape(globalUltraRoundedCornerShapeDp)
                                )
                                .clip(RoundedCornerShape(globalUltraRoundedCornerShapeDp))
                                .background(color = AlwaysWhite)
                                .widthIn(
                                    max = (LocalConfiguration.current.screenWidthDp * 0.75).dp
                                ).clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = {  }
                                ),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            repeat(2) { SpaceBox() }
                            // The arrow carries its own clickable, separate from the pill's empty
                            // one, so only this 30.dp area navigates back.
                            Icon(
                                imageVector = Icons.Default.ArrowBackIosNew,
                                contentDescription = "back",
                                modifier = Modifier.size(30.dp).clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = {
                                        onClickBack()
                                        if (hapticMode) { hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress) }
                                    }
                                ),
                            )
                            // Four calls separate the arrow from the title, and six after the
                            // title keep text off the rounded right edge.
                            repeat(4) { SpaceBox() }
                            // softWrap false together with maxLines 1 and Ellipsis means a long
                            // title never grows the 55.dp pill vertically. Once the 75% cap is
                            // reached, the title is cut with an ellipsis.
                            Text(text = title, color = MaterialTheme.colorScheme.onBackground, softWrap =false, overflow = TextOverflow.Ellipsis, fontSize = globalLargeTextSize, fontWeight = FontWeight.Black, maxLines = 1)
                            repeat(6) { SpaceBox() }
                        }

                    }
                }
}

/**
 * Draws the square action button: a 55.dp by 55.dp rounded tile showing a 30.dp icon centered both
 * ways. The whole tile is the tap target, unlike BackArrow. title is used only as the icon's
 * contentDescription, so it reaches accessibility services but is never drawn.
 */
@Composable
fun UniversalTopBar(title: String, icon: ImageVector, onClick: () -> Unit, hazeSource: HazeState, blurState: Boolean, showShadow: Boolean,hapticMode:Boolean) {
    val hapticFeedback = LocalHapticFeedback.current
                    OuterDropShadowWrapper(
                        shape = RoundedCornerShape(globalUltraRoundedCornerShapeDp),
                        shadowRadius = globalShadowShallowDp,
                        showShadow = showShadow
                    ) {
                        // Here the blur is applied after clip and background in the same modifier
                        // chain. In BackArrow, by contrast, the blur is on a wrapping Box.
                        Column(
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier
                                .width(55.dp)
                                .height(55.dp)
                                .border(
                                    width = 2.dp,
                                    brush = Brush.verticalGradient(
                                        listOf(
                                            Color.White.copy(0.25f),
                                            Color.White.copy(0.15f)
                                        )
                                    ),
                                    shape = RoundedCornerShape(globalUltraRoundedCornerShapeDp)
                                )
                                .clip(RoundedCornerShape(globalUltraRoundedCornerShapeDp))
                                .background(color = AlwaysWhite)

                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = { onClick.invoke()
                                        if (hapticMode) { hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress) } }
                                )

                                .copyIosBlur(
                                    hazeSource,
                                    shape = RoundedCornerShape(globalUltraRoundedCornerShapeDp),
                                    blurState
                                ).widthIn(max = (LocalConfiguration.current.screenWidthDp*0.65).dp)
                        ) {
                            Icon(
                                imageVector = icon,
                                contentDescription = title,
                                modifier = Modifier.size(30.dp)
                            )
                        }
                    }
}

/**
 * Draws a non-interactive title pill, the same as UniversalTitle apart from its corner radius. It
 * uses globalHighRoundedCornerShapeDp for the border, clip, blur and shadow, instead of the ultra
 * value. The width is capped at 65% of the screen width, applied after the blur in the chain. The
 * empty clickable with no indication swallows taps on the pill.
 */
@Composable
fun ReuseTitle(title: String, hazeSource: HazeState, blurState: Boolean, showShadow: Boolean) {
                        OuterDropShadowWrapper(
                            shape = RoundedCornerShape(globalHighRoundedCornerShapeDp),
                            shadowRadius = globalShadowShallowDp,
                            showShadow = showShadow
                        ) {
                                Row(
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.CenterVertically,
                                    modifier = Modifier
                                        .wrapContentWidth()
                                        .height(55.dp)
                                        .border(
                                            width = 2.dp,
                                            brush = Brush.verticalGradient(
                                                listOf(
                                                    Color.White.copy(0.25f),
                                                    Color.White.copy(0.15f)
                                                )
                                            ),
                                            shape = RoundedCornerShape(globalHighRoundedCornerShapeDp)
                                        )
                                        .clip(RoundedCornerShape(globalHighRoundedCornerShapeDp))
                                        .background(color = AlwaysWhite)
                                        .copyIosBlur(
                                            hazeSource,
                                            shape = RoundedCornerShape(globalHighRoundedCornerShapeDp),
                                            blurState
                                        )
                                        .widthIn(max = (LocalConfiguration.current.screenWidthDp*0.65).dp)
                                        .clickable(
                                            interactionSource = remember { MutableInteractionSource() },
                                            indication = null,
                                            onClick = {  }
                                        ),
                                ) {
                                    // Equal lead and trail of four calls on each side keep the
                                    // title centered within its own pill.
                                    repeat(4) { SpaceBox() }
                                    Text(text = title, color = MaterialTheme.colorScheme.onBackground, softWrap =false, overflow = TextOverflow.Ellipsis, fontSize = globalLargeTextSize, fontWeight = FontWeight.Bold, maxLines = 1)
                                    repeat(4) { SpaceBox() }
                                }
                        }
}
/**
 * Draws the title pill used by TopBar mode 1: single-line bold text in an ultra-rounded,
 * optionally blurred and shadowed pill. The 65% cap sits right after wrapContentWidth, so the
 * border, clip, background and blur all follow the capped width. For example, a 360 dp wide screen
 * gives a cap of 234 dp, and longer titles end in an ellipsis.
 */
@Composable
fun UniversalTitle(title: String, hazeSource: HazeState, blurState: Boolean, showShadow: Boolean) {
                                    OuterDropShadowWrapper(
                                        shape = RoundedCornerShape(globalUltraRoundedCornerShapeDp),
                                        shadowRadius = globalShadowShallowDp,
                                        showShadow = showShadow
                                    ) {
                                            Row(
                                                horizontalArrangement = Arrangement.Center,
                                                verticalAlignment = Alignment.CenterVertically,
                                                modifier = Modifier
                                                    .wrapContentWidth()
                                                    .widthIn(max = (LocalConfiguration.current.screenWidthDp*0.65).dp)
                                                    .height(55.dp)
                                                    .border(
                                                        width = 2.dp,
                                                        brush = Brush.verticalGradient(
                                                            listOf(
                                                                Color.White.copy(0.25f),
                                                                Color.White.copy(0.15f)
                                                            )
                                                        ),
                                                        shape = RoundedCornerShape(globalUltraRoundedCornerShapeDp)
                                                    )
                                                    .clip(RoundedCornerShape(globalUltraRoundedCornerShapeDp))
                                                    .background(color = AlwaysWhite)
                                                    .copyIosBlur(
                                                        hazeSource,
                                                        shape = RoundedCornerShape(globalUltraRoundedCornerShapeDp),
                                                        blurState
                                                    )
                                                    .clickable(
                                                        interactionSource = remember { MutableInteractionSource() },
                                                        indication = null,
                                                        onClick = {  }
                                                    )
                                            ) {
                                                repeat(4) { SpaceBox() }
                                                Text(text = title, color = MaterialTheme.colorScheme.onBackground, softWrap =false, overflow = TextOverflow.Ellipsis, fontSize = globalLargeTextSize, fontWeight = FontWeight.Bold, maxLines = 1)
                                                repeat(4) { SpaceBox() }
                                            }
                                    }
}




/**
 * Renders mode 1 on a white background so the title pill and the Input action button are both
 * visible.
 */
@Preview(showBackground = true)
@Composable
fun previewTopBar() {


    Box(
        modifier = Modifier.background(color = Color.White),
        contentAlignment = Alignment.TopStart
    ) {


        // Blur, shadow and haptics are all on, with LocalBasicState.current as the haze source and
        // a fresh NavController. Mode 1 never reads the NavController, so it is never navigated.
        TopBar("title", 1, Icons.Default.Input, {}, rememberNavController(), LocalBasicState.current, true, true, true)

    }

}
