/*
 * Draws a floating, rounded navigation bar whose options come from parallel lists, with a gray
 * highlight that springs sideways to the selected option. BottomBar sizes the bar from the option
 * count, wraps it in a shadow and a blur controlled by boolean flags, and places one ButtonForBar
 * per option in order. Selection arrives as a 1-based index. Callbacks only report taps, so the
 * caller must pass a new selectedIndex for the highlight and tint to move.
 */
package com.gartabex.timetable.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.chrisbanes.haze.HazeState

@Composable
fun BottomBar(
    validOptions: Int,
    hasIcon: Boolean,
    optionTitles: List<String>,
    optionIcons: List<ImageVector>,
    optionTransactions: List<() -> Unit>,
    selectedIndex: Int,
    hazeState: HazeState,
    blurState: Boolean,
    shadowState: Boolean,
    colorState: Boolean
) {
    // The target is (selectedIndex - 1) * 70 dp because selectedIndex is 1-based and each option
    // slot is 70 dp wide. For example, index 3 gives 140 dp. The spring with stiffness 200
    // animates between targets whenever the index changes.
    val translateDp by animateDpAsState(
        targetValue = ((selectedIndex - 1) * 70).dp,
        animationSpec =
            spring(
                stiffness = 200f
            )
    )
    Row(
        modifier =
            Modifier.wrapContentWidth()
                .height(60.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment =Alignment.Top
    ) {
        // Two padding boxes sit on each side of the bar, sized by SpaceBox.
        repeat(2) { SpaceBox() }
        OuterDropShadowWrapper(
            RoundedCornerShape(globalUltraRoundedCornerShapeDp),
            globalShadowShallowDp,
            shadowState
        ) {
            // The width is validOptions * 70 + 10 dp: one 70 dp slot per option plus 5 dp on each
            // side, so three options give 220 dp.
            Box(
                modifier =
                    Modifier.width((validOptions * 70 + 10).dp)
                        .height(60.dp)
                        .border(
                            2.dp,
                            brush =
                                Brush.verticalGradient(
                                    colors =
                                        listOf(
                                            Color.White.copy(alpha = 0.25f),
                                            Color.White.copy(alpha = 0.15f)
                                        )
                                ),
                            RoundedCornerShape(globalUltraRoundedCornerShapeDp)
                        )
                        .clip(RoundedCornerShape(globalUltraRoundedCornerShapeDp))
                        .background(AlwaysWhite.copy(alpha = 0.1f))
                        .copyIosBlur(
                            hazeState,
                           RoundedCornerShape(globalUltraRoundedCornerShapeDp),
                            blurState
                        )
            ) {
                // sliding highlight behind the selected option
                if (validOptions != 1)
                    // The 5 dp x offset matches the bar's side margin, and the 5 dp y offset
                    // centers the 50 dp highlight in the 60 dp bar. The highlight is skipped for a
                    // single option, where there is nothing to switch between.
                    Box(
                        modifier =
                            Modifier.offset(
                                x = (translateDp + 5.dp),
                                y = 5.dp
                            )
                                .size(
                                    width = 70.dp,
                                    height = 50.dp
                                )
                                .background(Color.Gray.copy(alpha = 0.75f), RoundedCornerShape(globalUltraRoundedCornerShapeDp))
                    )
                Row(modifier=Modifier.fillMaxSize(),horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    SpaceBox()
                    // Here it runs from 0 to validOptions - 1 and reads all three lists at that
                    // position, so each list needs at least validOptions entries or an index error
                    // is thrown. The tint goes only to the option at selectedIndex - 1, and only
                    // when colorState is true.
                    repeat(validOptions) {
                        SpaceBox()
                        ButtonForBar(hasIcon, optionTitles[it],optionIcons[it], optionTransactions[it],colorState&&it==selectedIndex-1)
                        SpaceBox()
                    }
                    SpaceBox()
                }
            }
        }
        repeat(2) { SpaceBox() }
    }
}

@Composable
fun ButtonForBar(hasIcon: Boolean, title: String, icon: ImageVector, option: () -> Unit,select:Boolean) {
    // The interaction source is remembered so it survives recomposition. Passing indication = null
    // means taps show no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(modifier =
        Modifier.height(70.dp)
            .width(60.dp).
            clickable(interactionSource = interactionSource, indication = null) { option() },
        contentAlignment = Alignment.TopStart){
        // With an icon, content stacks from the top: an 8 dp gap, a 24 dp icon and a 16 sp label.
        // Without one, the label alone is centered in globalMediumTextSize. Both paths use the
        // same fixed color when select is true.
        if (hasIcon){
            Column(modifier = Modifier.fillMaxSize().align(Alignment.Center), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Box(modifier =Modifier.height(8.dp))
                // contentDescription reuses the title, so the icon is announced with the option's
                // label.
                Icon(imageVector =icon, contentDescription = title, modifier =Modifier.size(24.dp),
                    tint=if (select) Color(0xFFFF3956C2) else LocalContentColor.current)
                Text( title, color = if (select) Color(0xFFFF3956C2) else MaterialTheme.colorScheme.onBackground, fontSize = 16.sp)
            }
        }else{
            Column(modifier = Modifier.fillMaxSize().align(Alignment.Center), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                Text( title, color = if (select) Color(0xFFFF3956C2) else MaterialTheme.colorScheme.onBackground, fontSize = globalMediumTextSize)
            }
        }
    }
}

@Composable
fun previewBottomBar() {
    Box(modifier =
        Modifier.background(Color.White)
        ){
        // Three options with selectedIndex 1 put the highlight at offset 0 and tint the first
        // button. The empty lambdas make taps do nothing.
        BottomBar(3, true, listOf("titel1","titel2","title3"),
            listOf(Icons.Default.Info,Icons.Default.Info,Icons.Default.Info),
            listOf({},{},{})
            ,1, LocalHazeState.current, true, true,true)
    }

}
