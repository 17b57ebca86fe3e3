/*
 * Provides three Compose buttons and a preview. Each draws a rounded box with a white gradient
 * border. A tap runs the caller's onClick and then, when hapticMode is true, a TextHandleMove
 * haptic tick. colorQuest picks a blue-violet tinted fill or a translucent gray one. ThemedButton
 * and ThemedBlurButton fill their parent, shrink by horizontalThinAlign and verticalThinAlign, and
 * can show an icon beside the label. FixedButton is a fixed 120×50 dp label-only button.
 * ThemedBlurButton also applies copyIosBlur with a HazeState and wraps the button in
 * OuterDropShadowWrapper.
 */
package com.gartabex.timetable.components

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.chrisbanes.haze.HazeState

/**
 * Fills its parent and draws a centered, shrunken button, so the caller sizes it through the
 * parent, not through a modifier parameter. The fill reacts to presses. With colorQuest it is
 * 0xFF3265E1 at 50% alpha at rest and opaque 0xFF8888FF while pressed. Without it, gray at 40%
 * alpha turns to opaque 0xFF333333.
 */
@Composable
fun ThemedButton(
    title: String,
    hasIcon: Boolean,
    icon: ImageVector,
    onClick: () -> Unit,
    colorQuest: Boolean,
    hapticMode:Boolean
) {
    // button 点击事件交互
    val interactionSource = remember { MutableInteractionSource() }
    // The same interactionSource is handed to clickable below, so press and release events update
    // this state, recompose the button and swap its background color.
    val isPressed by interactionSource.collectIsPressedAsState()
    // The haptic service is read here during composition because the onClick lambda is not
    // composable and cannot read a CompositionLocal itself.
    val hapticFeedback = LocalHapticFeedback.current
    Box(
        modifier = Modifier.fillMaxSize()
    ) {

        // One shape object serves both clip and border, so the border stroke follows the same
        // rounded corners that cut the content.
        val rsi = RoundedCornerShape(globalHighRoundedCornerShapeDp)
        // clip comes before border, clickable and background, so the border, the press ripple and
        // the fill are all cut to the rounded shape. The fill is chosen per recomposition from
        // colorQuest and isPressed.
        Box(
            modifier = Modifier
                .fillMaxWidth(horizontalThinAlign)
                .fillMaxHeight(verticalThinAlign)
                .align(Alignment.Center)
                .clip(rsi)
                .border(
                    width = 2.dp,
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color.White.copy(0.25f),
                            Color.White.copy(0.15f)
                        )
                    ),
                    shape = rsi
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = LocalIndication.current,
                    onClick = {
                        onClick()
                        if (hapticMode) hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    }
                )
                .then(
                    if (colorQuest) Modifier.background(if (isPressed) Color(0xFF8888FF) else Color(0xFF3265E1).copy(alpha = 0.5f)) else Modifier.background(
                        if (isPressed) Color(0xFF333333) else Color.Gray.copy(
                            alpha = 0.4f
                        )
                    )
                )

        ) {
            // With an icon, the icon sits at the start edge with a 20 dp inset, and the label is
            // centered across the whole button width, not in the space after the icon.
            if (hasIcon) {
                Box(
                    Modifier.fillMaxSize()
                ) {
                    // 图标部分（固定宽度）
                    Box(
                        modifier = Modifier
                            .wrapContentSize()
                            .align(Alignment.CenterStart)
                            .padding(start = 20.dp)
                    ) {
                        // The title doubles as the icon's content description, so accessibility
                        // services announce the same text for the icon and the label.
                        Icon(
                            imageVector = icon,
                            contentDescription = title,
                            modifier = Modifier
                                .align(Alignment.Center)
                                .size(30.dp),
                            tint = Color.White.copy(alpha = 0.8f)
                        )
                    }

                    // fillMaxSize comes after wrapContentSize and wins, so this box spans the
                    // whole button and the title is centered on the button as a whole.
                    Box(
                        Modifier.wrapContentSize().fillMaxSize()
                    ) {
                        // The icon layout uses a fixed 24 sp, regular-weight label. The plain
                        // layout below uses globalMediumTextSize in bold.
                        Text(
                            text = title,
                            modifier = Modifier
                                .align(Alignment.Center),
                            color = MaterialTheme.colorScheme.onBackground,
                            fontSize = 24.sp
                        )
                    }
                }
            } else {
                // Without an icon, only a bold centered title is shown, and the icon argument is
                // ignored.
                Box(Modifier.align(Alignment.Center)) {
                    Text(
                        text = title,
                        modifier = Modifier.align(Alignment.Center),
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = globalMediumTextSize,
                        fontWeight = FontWeight.Bold
                    )
                }

            }

        }

    }

}

/**
 * The size is fixed at 120 by 50 dp, whatever the parent offers. No interaction source is
 * collected, so the fill does not change on press; only the default indication shows feedback.
 * colorQuest picks 0xFF655FCF at 50% alpha, otherwise gray at 40% alpha.
 */
@Composable
fun FixedButton(title: String, onClick: () -> Unit, colorQuest: Boolean,hapticMode:Boolean) {
    // Captured at composition for the same reason as in ThemedButton: the click lambda cannot read
    // CompositionLocals.
    val hapticFeedback = LocalHapticFeedback.current
    // The outer box wraps its content, so it takes the inner button's 120×50 dp size rather than
    // stretching.
    Box(Modifier.wrapContentSize()) {

        val rsi = RoundedCornerShape(globalHighRoundedCornerShapeDp)
        // Uses the same modifier order as ThemedButton: clip first, so the border, ripple and fill
        // keep the rounded corners.
        Box(
            modifier = Modifier
                .height(50.dp)
                .width(120.dp)
                .align(Alignment.Center)
                .clip(rsi)
                .border(
                    width = 2.dp,
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color.White.copy(0.25f),
                            Color.White.copy(0.15f)
                        )
                    ),
                    shape = rsi
                )
                .clickable(onClick = {onClick()
                    if (hapticMode) hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)})
                .then(
                    if (colorQuest) Modifier.background(Color(0xFF655FCF).copy(alpha = 0.5f)) else Modifier.background(
                        Color.Gray.copy(
                            alpha = 0.4f
                        )
                    )
                )


        ) {
            // The title is the only content and is always drawn bold at globalMediumTextSize.
            Box(Modifier.align(Alignment.Center)) {
                Text(
                    text = title,
                    modifier = Modifier.align(Alignment.Center),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = globalMediumTextSize,
                    fontWeight = FontWeight.Bold
                )
            }

        }

    }

}

/**
 * 磨砂效果Button
 */
@Composable
fun ThemedBlurButton(
    title: String,
    hasIcon: Boolean,
    icon: ImageVector,
    onClick: () -> Unit,
    colorQuest: Boolean,
    hazeState: HazeState,
    blur: Boolean,
    shadow: Boolean,
    hapticMode: Boolean
) {
    // button 点击事件交互
    val interactionSource = remember { MutableInteractionSource() }
    // This press state only affects the gray branch. With colorQuest, the fill is the same
    // 0xFF5285F1 at 50% alpha whether pressed or not and in either theme.
    val isPressed by interactionSource.collectIsPressedAsState()
    // Read during composition so the non-composable click lambda can trigger haptics.
    val hapticFeedback = LocalHapticFeedback.current
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // The wrapper gets the same corner radius as the button, a 25 dp value and the shadow
        // flag. It wraps the whole filling box, not only the shrunken button.
        OuterDropShadowWrapper(
            RoundedCornerShape(globalHighRoundedCornerShapeDp),
            25.dp,
            shadow
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
            ) {
                // A shape separate from the one given to the wrapper, but with the same radius, so
                // the shadow outline and the clipped button corners match.
                val rsi = RoundedCornerShape(globalHighRoundedCornerShapeDp)
                // copyIosBlur sits after clip and clickable but before the background, so the
                // translucent fill is applied further down the chain than the blur from hazeState.
                // The gray fill here is 60% alpha, against 40% in ThemedButton.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(horizontalThinAlign)
                        .fillMaxHeight(verticalThinAlign)
                        .align(Alignment.Center)
                        .clip(rsi)
                        .border(
                            width = 2.dp,
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    Color.White.copy(0.25f),
                                    Color.White.copy(0.15f)
                                )
                            ),
                            shape = rsi
                        )
                        .clickable(interactionSource = interactionSource, indication = LocalIndication.current, onClick = {
                            onClick()
                            if (hapticMode) hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        })
                        .copyIosBlur(hazeState, rsi, blur)
                        .then(
                            if (colorQuest) Modifier.background(if (isSystemInDarkTheme()) Color(0xFF5285F1).copy(alpha = 0.5f) else Color(0xFF5285F1).copy(alpha = 0.5f)) else Modifier.background(
                                if (isPressed) Color(0xFF333333) else Color.Gray.copy(
                                    alpha = 0.6f
                                )
                            )
                        )

                ) {
                    // The icon layout matches ThemedButton: the icon is inset 20 dp from the
                    // start, and the label is centered over the full width.
                    if (hasIcon) {
                        Box(
                            Modifier.fillMaxSize()
                        ) {
                            // 图标部分（固定宽度）
                            Box(
                                modifier = Modifier
                                    .wrapContentSize()
                                    .align(Alignment.CenterStart)
                                    .padding(start = 20.dp)
                            ) {
                                // Unlike ThemedButton, the icon tint follows the system theme: 80%
                                // white in dark mode and 80% gray in light mode.
                                Icon(
                                    imageVector = icon,
                                    contentDescription = title,
                                    modifier = Modifier
                                        .align(Alignment.Center)
                                        .size(30.dp),
                                    tint = if (isSystemInDarkTheme()) Color.White.copy(alpha = 0.8f) else Color.Gray.copy(alpha = 0.8f)
                                )
                            }

                            Box(
                                Modifier.wrapContentSize().fillMaxSize()
                            ) {
                                // A fixed 24 sp regular-weight label colored onBackground, the
                                // same as ThemedButton's icon layout.
                                Text(
                                    text = title,
                                    modifier = Modifier
                                        .align(Alignment.Center),
                                    color = MaterialTheme.colorScheme.onBackground,
                                    fontSize = 24.sp
                                )
                            }
                        }
                    } else {
                        Box(Modifier.align(Alignment.Center)) {
                            // The label-only layout: a bold title at globalMediumTextSize,
                            // centered in the button.
                            Text(
                                text = title,
                                modifier = Modifier.align(Alignment.Center),
                                color = MaterialTheme.colorScheme.onBackground,
                                fontSize = globalMediumTextSize,
                                fontWeight = FontWeight.Bold
                            )
                        }

                    }

                }

            }
        }
    }

}

/**
 * Preview only. It shows the blurred button with every option on.
 */
@Preview
@Composable
fun previewButton() {
    // A 240×80 dp box gives the fill-max-size button a bounded area to shrink within, since the
    // button takes no size of its own.
    Box(
        modifier = Modifier
            .height(80.dp)
            .width(240.dp)
    ) {
        // The HazeState comes from LocalCourseCardHazeState.current, so the preview renders with
        // whatever state that CompositionLocal provides in the preview environment.
        ThemedBlurButton(
            title = "title",
            hasIcon = true,
            icon = Icons.Default.Info,
            onClick = {},
            colorQuest = true,
            hazeState = LocalCourseCardHazeState.current,
            blur = true,
            shadow = true,
            hapticMode = true
        )
    }
}
