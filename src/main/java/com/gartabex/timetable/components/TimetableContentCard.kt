/*
 * Glass-style cards for the timetable screens, each a blurred, rounded, bordered box holding a
 * title, a date range and action buttons. TimetableContentCard and TimetableShareCard render one
 * TimetableEntity and pass it, or its id, back through the caller's lambdas. TimetableDeleteCard
 * instead summarizes a list of courses via getDayAnalysis and reports the first course's name on
 * delete. The haze state for blur comes from a CompositionLocal in the first two cards and from a
 * parameter in the delete card.
 */
package com.gartabex.timetable.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.gartabex.timetable.entity.CourseEntity
import com.gartabex.timetable.entity.TimetableEntity
import com.gartabex.timetable.functionModule.TimetableUtils
import dev.chrisbanes.haze.HazeState
import java.time.LocalDate

/**
 * Card for one timetable: tapping the card body calls changeTimetable, and its two buttons call
 * deleteTimetable and moreOptions. Each callback receives the same courseCard instance.
 */
@Composable
fun TimetableContentCard(
    courseCard: TimetableEntity,
    highlighted: Boolean,
    changeTimetable:(TimetableEntity)->Unit,
    deleteTimetable:(TimetableEntity)->Unit,
    moreOptions:(TimetableEntity)->Unit,
    blurEnabled:Boolean,
    hapticMode:Boolean
){
    // Read from the composition, so the caller must provide LocalCourseCardHazeState above this
    // card for the blur to have a source.
    val hazeState= LocalCourseCardHazeState.current
    // Unhighlighted cards use a faint vertical wash of the theme background at 10–15% alpha.
    // Highlighted cards switch to a fixed two-color horizontal gradient, so they stand out
    // regardless of theme.
    val cardColor= if(!highlighted){
        Brush.verticalGradient(
            colors = listOf(
                MaterialTheme.colorScheme.background.copy(alpha=0.1f),
                MaterialTheme.colorScheme.background.copy(alpha=0.15f)    ))
    }else{
        Brush.horizontalGradient(
            colors = listOf(
                Color(0xFF6A85FF).copy(alpha = 0.65f),
                Color(0xFF9E73FF).copy(alpha = 0.45f)
            )
        )
    }
    // Clip comes first so the blur, border and background that follow are all drawn inside the
    // same rounded shape. The minimum of 240 by 100 dp keeps a card with short text from
    // collapsing.
    Box(
        modifier = Modifier
            .defaultMinSize(minWidth = 240.dp, minHeight = 100.dp)
            .wrapContentSize()
            .clip(RoundedCornerShape(globalUltraRoundedCornerShapeDp))
            .copyIosBlur(hazeState, RoundedCornerShape(globalUltraRoundedCornerShapeDp),blurEnabled)
            .border(
                width = 2.dp,
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.25f),  // 上亮
                        Color.White.copy(alpha = 0.15f)        // 下暗
                    )
                ),
                shape = RoundedCornerShape(globalUltraRoundedCornerShapeDp)
            )
            .background(
                brush = cardColor
            )
    ){
        // The clickable sits on the Column, so taps anywhere in the card's content area, not only
        // on the title, trigger changeTimetable.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .defaultMinSize(minHeight = 100.dp)
                .clickable {
                    changeTimetable(courseCard)
                }
        ) {
            // 顶部留白
            SpaceBox()
            SpaceBox()
            // align(Alignment.Start) pins the title to the left edge. The 20 dp start padding
            // lines it up with the two text rows below.
            Box(
                    modifier= Modifier
                        .wrapContentSize()
                        .padding(start = 20.dp, top=10.dp)
                        .align(Alignment.Start)
                )
                { Text(
                    courseCard.tableName,
                    fontSize = globalMediumTextSize,
                    fontWeight = FontWeight.Black
                ) }
            // The end date is computed, not stored: startDate is parsed by
            // TimetableUtils.stringToDate, then totalDays is added. With totalDays = 7, the shown
            // end is exactly seven days after the start. The start is printed as the raw string,
            // the end in LocalDate's ISO form.
            Box(
                modifier= Modifier
                    .wrapContentSize()
                    .padding(start = 20.dp)
            ) { Text(
                courseCard.startDate+"日至"+
                        TimetableUtils.stringToDate(courseCard.startDate).plusDays(courseCard.totalDays.toLong())+"日",
                fontSize = globalSmallTextSize
            ) }
            // Shows totalDays as stored, independent of the date arithmetic above.
            Box(
                modifier= Modifier
                    .wrapContentSize()
                    .padding(start = 20.dp)
            ) { Text(
                "共"+courseCard.totalDays+"天",
                fontSize = globalTinyTextSize
                ) }
            SpaceBox()
            SpaceBox()
            // Height is fixed to globalBasicButtonHeight so both buttons share one row height.
            // Arrangement.Center keeps the group centred.
            Row(
                modifier = Modifier
                    .height(globalBasicButtonHeight)
                    .fillMaxWidth(),
                Arrangement.Center,
                Alignment.Top
            ){
                SpaceBox()
                // Both button boxes take weight 0.5f, so they split the width left between the
                // outer SpaceBox spacers evenly.
                Box(
                    modifier= Modifier
                        .wrapContentSize()
                        .weight(0.5f)
                ){ ThemedButton(
                    title = "删除",
                    icon = Icons.Default.Info,
                    hasIcon = false,
                    onClick = {deleteTimetable(courseCard)},
                    colorQuest = false,
                    hapticMode=hapticMode
                ) }
                // colorQuest is true here and false on the delete button, which gives the two
                // actions different styling.
                Box(
                    modifier= Modifier
                        .wrapContentSize()
                        .weight(0.5f)
                ){ ThemedButton(
                    title = "更多",
                    icon = Icons.Default.Info,
                    hasIcon = false,
                    onClick = {moreOptions(courseCard)}, // 处理点击事件
                    colorQuest = true,
                    hapticMode=hapticMode
                )}
                SpaceBox()
            }
            repeat(2) { SpaceBox() }
        }
    }
}
/**
 * Read-only variant for sharing: there is no card-level click, and the single button passes only
 * courseCard.id to share, not the whole entity.
 */
@Composable
fun TimetableShareCard(
    courseCard: TimetableEntity,
    highlighted: Boolean,
    share:(Int)->Unit,
    blurEnabled:Boolean,
    hapticMode:Boolean
){
    // Unlike the content card, the unhighlighted wash uses onBackground at 40–60% alpha, giving a
    // much more opaque card.
    val cardColor= if(!highlighted){
        Brush.verticalGradient(
        colors = listOf(
            MaterialTheme.colorScheme.onBackground.copy(alpha=0.6f),
            MaterialTheme.colorScheme.onBackground.copy(alpha=0.4f)    ))
    }else{
        Brush.horizontalGradient(
            colors = listOf(
                Color(0xFF6A85FF).copy(alpha = 0.6f),
                Color(0xFF9E73FF).copy(alpha = 0.6f)
            )
        )
    }
    // Blur source comes from LocalShareClassCardHazeState, which is separate from the content
    // card's haze state.
    val hazeState= LocalShareClassCardHazeState.current
    // Here the blur modifier is applied after the border and background, whereas the content card
    // applies it before them.
    Box(
        modifier = Modifier
            .defaultMinSize(minWidth = 240.dp, minHeight = 100.dp)
            .wrapContentSize()
            .clip(RoundedCornerShape(globalUltraRoundedCornerShapeDp))
            .border(
                width = 2.dp,
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.25f),  // 上亮
                        Color.White.copy(alpha = 0.15f)   // 下暗
                    )
                ),
                shape = RoundedCornerShape(globalUltraRoundedCornerShapeDp)
            )
            .background(
                brush = cardColor
            )
            .copyIosBlur(hazeState, RoundedCornerShape(globalUltraRoundedCornerShapeDp),blurEnabled)
    ){
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .defaultMinSize(minHeight = 100.dp)
        ) {
            // 顶部留白
            SpaceBox()
            SpaceBox()
            // Horizontal padding on both sides, rather than start only, keeps a long table name
            // from touching the right edge.
            Box(
                modifier= Modifier
                    .wrapContentSize()
                    .padding(top=10.dp)
                    .padding(horizontal = 20.dp)
                    .align(Alignment.Start)
            )
            { Text(
                courseCard.tableName,
                fontSize = globalMediumTextSize,
                fontWeight = FontWeight.Black
            ) }
            // Same derived end date as the content card: the parsed start plus totalDays days.
            Box(
                modifier= Modifier
                    .wrapContentSize()
                    .padding(horizontal = 20.dp)
            ) { Text(
                courseCard.startDate+"日至"+
                        TimetableUtils.stringToDate(courseCard.startDate).plusDays(courseCard.totalDays.toLong())+"日",
                fontSize = globalSmallTextSize
            ) }
            Box(
                modifier= Modifier
                    .wrapContentSize()
                    .padding(horizontal = 20.dp)
            ) { Text(
                "共"+courseCard.totalDays+"天",
                fontSize = globalTinyTextSize
            ) }
            SpaceBox()
            SpaceBox()
            Box(
                modifier= Modifier
                    .height(globalBasicButtonHeight)
            ){ ThemedButton(
                title = "分享",
                icon = Icons.Default.Info,
                hasIcon = false,
                onClick = {share(courseCard.id)},
                colorQuest = true,
                hapticMode=hapticMode
            ) }
            SpaceBox()
            SpaceBox()
        }
    }
}
/**
 * Card summarizing a group of courses for deletion. courseList must be non-empty because element 0
 * supplies the title, and an empty list throws IndexOutOfBoundsException.
 */
@Composable
fun TimetableDeleteCard(
    startDate: LocalDate,
    courseList: List<CourseEntity>,
    onDelete:(String)->Unit,
    hazeState: HazeState,
    blurEnabled:Boolean,
    hapticMode:Boolean
){
    // The code reads textList[0] through textList[3], so getDayAnalysis must return at least four
    // strings for this card to render.
    val textList= getDayAnalysis(courseList,startDate)
    // Only the first course's name is used, both as the title and as the key handed to onDelete.
    // The other entries contribute only through getDayAnalysis.
    val name=courseList[0].name
    Box(
        modifier = Modifier
            .defaultMinSize(minWidth = 240.dp, minHeight = 100.dp)
            .wrapContentSize()
            .clip(RoundedCornerShape(globalUltraRoundedCornerShapeDp))
            .border(
                width = 2.dp,
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.25f),  // 上亮
                        Color.White.copy(alpha = 0.15f)   // 下暗
                    )
                ),
                shape = RoundedCornerShape(globalUltraRoundedCornerShapeDp)
            )
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.2f),
                        Color.White.copy(alpha = 0.1f)
                    )
                )
            )
            .copyIosBlur(hazeState, RoundedCornerShape(globalUltraRoundedCornerShapeDp),withBlur=blurEnabled)
    ){
        // Unlike the other cards, the background is a fixed white wash rather than a theme or
        // highlight color, so the card looks the same in every theme.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .defaultMinSize(minHeight = 100.dp)
        ) {
            repeat(3) { SpaceBox() }
            Box(
                modifier= Modifier
                    .wrapContentSize()
                    .align(Alignment.Start)
                    .padding(horizontal = 20.dp)
            )
            { Text(
                name,
                fontSize = globalMediumTextSize,
                fontWeight = FontWeight.Black
            ) }
            // Entry 3 of the analysis is shown as the subtitle directly under the name.
            Box(
                modifier= Modifier
                    .wrapContentSize()
                    .padding(horizontal = 20.dp)
            ) { Text(
                textList[3],
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = globalSmallTextSize
            ) }
            SpaceBox()
            // Entries 0–2 are joined with newlines into one Text. Setting lineHeight equal to the
            // tiny font size packs the three lines tightly.
            Box(
                modifier= Modifier
                    .wrapContentSize()
                    .padding(horizontal = 20.dp)
            ) { Text(
                text = textList[0]+'\n'+textList[1]+'\n'+textList[2],
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = globalTinyTextSize,
                lineHeight = globalTinyTextSize,
            ) }
            SpaceBox()
            SpaceBox()
            // Arrangement.Start places the single button at the left, with two SpaceBox spacers
            // after it.
            Row(
                modifier = Modifier
                    .height(globalBasicButtonHeight)
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally),
                Arrangement.Start,
                Alignment.Top
            ){
                // The explicit hazeState is shared with the button, so the button blurs from the
                // same source as its card. shadow is enabled only here.
                ThemedBlurButton(
                    title = "删除",
                    icon = Icons.Default.Info,
                    hasIcon = false,
                    onClick = {onDelete(name)},
                    colorQuest = true,
                    hazeState = hazeState,
                    blur=blurEnabled,
                    shadow=true,
                    hapticMode=hapticMode
                )
                repeat(2) { SpaceBox() }
            }
            repeat(2) { SpaceBox() }
        }
    }
}
/**
 * Renders the delete card on a white backdrop with today's date and a one-element list, which
 * meets the non-empty requirement. LocalBasicState.current serves as the haze state, and blur and
 * haptics are both on.
 */
@Composable
fun previewTimetableDeleteCard(){
    Box(modifier= Modifier.background(Color.White)){
    TimetableDeleteCard(LocalDate.now(), listOf(testCourseEntity), {}, LocalBasicState.current, true, true)
    }
}
