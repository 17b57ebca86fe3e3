/*
 * Builds the two pages of the timetable's delete screen, and an integer target state picks which
 * one is shown. Page 1 is a course search whose result groups are shown as delete cards. Page 2 is
 * a summary of the timetable's days plus a date-range card. DeleteScreenAnimatedContent receives
 * every value and state from its caller, and its invoke draws a hazed background and a centred
 * scrolling column, then fills that column with one page. Picking a search card only writes
 * deleteStateSearch and passOnList, so the deletion itself happens wherever those states are read.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.gartabex.timetable.components.AlwaysWhite
import com.gartabex.timetable.components.OuterDropShadowWrapper
import com.gartabex.timetable.components.SpaceBox
import com.gartabex.timetable.components.ThemedBlurButton
import com.gartabex.timetable.components.ThemedTextField
import com.gartabex.timetable.components.TimetableDeleteCard
import com.gartabex.timetable.components.copyIosBlur
import com.gartabex.timetable.components.dynamicFlowBgBrush
import com.gartabex.timetable.components.getDayAnalysis
import com.gartabex.timetable.components.globalBasicButtonHeight
import com.gartabex.timetable.components.globalCardShadowDp
import com.gartabex.timetable.components.globalMediumTextSize
import com.gartabex.timetable.components.globalTinyTextSize
import com.gartabex.timetable.components.globalUltraRoundedCornerShapeDp
import com.gartabex.timetable.entity.CourseEntity
import com.gartabex.timetable.entity.TimetableEntity
import com.gartabex.timetable.functionModule.TimetableUtils
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze
import java.time.LocalDate

/**
 * Holds everything a page needs. Most members are MutableState objects shared with the caller, so
 * the values typed or picked here are the ones the caller sees. Each entry of searchResult is one
 * group of courses, and one card is drawn for each group, not for each course.
 */
internal class DeleteScreenAnimatedContent(
    private val highHazeState: HazeState,
    private val hazeState: HazeState,
    private val shadowState: Boolean,
    private val allCourses: List<CourseEntity>,
    private val timetable: TimetableEntity,
    private val searchContent: MutableState<String>,
    private val searching: () -> Unit,
    private val hapticMode: Boolean,
    private val startSearchState: MutableState<Boolean>,
    private val searchResult: SnapshotStateList<List<CourseEntity>>,
    private val deleteStateSearch: MutableState<Boolean>,
    private val passOnList: MutableState<List<CourseEntity>>,
    private val filterStartDate: MutableState<LocalDate>,
    private val filterEndDate: MutableState<LocalDate>,
    private val startDate: LocalDate,
    private val deleteStateDate: MutableState<Boolean>,
) {


    /**
     * targetState chooses the page: 1 draws search, 2 draws the analysis and date-range cards. Any
     * other value leaves only the background and the top gap.
     */
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, targetState: Int) {
        // The outer Box is the haze source for highHazeState. The inner background Box is the
        // source for hazeState, which the cards and buttons below pass on for their blur.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .haze(highHazeState)
        ) {

            // Drawn first so it lies under the column. The brush depends on whether the system is
            // in dark theme.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(dynamicFlowBgBrush(isSystemInDarkTheme()))
                    .haze(hazeState)
            )
            // 85% of the width, centred, and scrollable as a whole. Long search results therefore
            // scroll together with the search bar rather than in a nested list.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(0.85f)
                    .align(Alignment.Center)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Fixed 140dp gap before the first card on both pages.
                Box(Modifier.height(140.dp))
                when (targetState) {
                    1 -> {
                        OuterDropShadowWrapper(
                            RoundedCornerShape(globalUltraRoundedCornerShapeDp),
                            globalCardShadowDp,
                            shadowState
                        ) {
                            // this@Column hands the scrolling column's scope to SearchBarContent.
                            SearchBarContent(
                                this@Column,
                                hazeState,
                                searchContent,
                                searching,
                                shadowState,
                                hapticMode,
                                startSearchState
                            )
                        }
                        // Results appear only once startSearchState is true, so an empty or
                        // earlier searchResult stays hidden until a search has been started.
                        if (startSearchState.value) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                repeat(2) { SpaceBox() }
                                // Two SpaceBox spacers come before the first card and after every
                                // card, so n groups give 2n + 2 spacers.
                                searchResult.forEach { res ->
                                    Box(modifier = Modifier.wrapContentSize(), contentAlignment = Alignment.TopStart) {
                                        // The timetable's start string is parsed again on every
                                        // recomposition. remember(res) keeps the same click lambda
                                        // for the same group, and the lambda ignores its String
                                        // argument. It raises deleteStateSearch and then stores
                                        // the whole group in passOnList.
                                        TimetableDeleteCard(TimetableUtils.stringToDate(timetable.startDate), res, remember(res) {
                                            { _: String ->
                                                deleteStateSearch.value = true
                                                passOnList.value = res
                                            }
                                        }, hazeState, false, hapticMode)
                                    }
                                    repeat(2) { SpaceBox() }
                                }
                                // 80dp of space after the last card lets it scroll clear of the
                                // bottom edge.
                                Box(Modifier.height(80.dp))
                            }
                        }
                    }

                    2 -> {
                        // activePicker is remembered inside the branch, so it resets to null
                        // whenever targetState leaves 2 and comes back.
                        val activePicker = remember { mutableStateOf<Int?>(null) }
                        // Recomputed on every recomposition from all courses and the parsed start
                        // date. The result is a list of text lines, and only the first three are
                        // drawn below.
                        val dayAnalysisResult = getDayAnalysis(allCourses, TimetableUtils.stringToDate(timetable.startDate))
                        OuterDropShadowWrapper(
                            RoundedCornerShape(globalUltraRoundedCornerShapeDp),
                            globalCardShadowDp,
                            shadowState
                        ) {
                            // The summary card takes the timetable for its name and the
                            // precomputed lines for its body.
                            DayAnalysisContent(hazeState, timetable, dayAnalysisResult)
                        }
                        // Four spacers separate the summary card from the date-range card.
                        repeat(4) { SpaceBox() }
                        OuterDropShadowWrapper(
                            RoundedCornerShape(globalUltraRoundedCornerShapeDp),
                            globalCardShadowDp,
                            shadowState
                        ) {
                            // Receives both filter-date states, the shared activePicker, the fixed
                            // startDate and deleteStateDate. This page itself reads none of them.
                            DeleteScreenContent(
                                hazeState, filterStartDate, activePicker, filterEndDate, startDate, shadowState, hapticMode, deleteStateDate
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Search bar of the first page: the text field edits searchContent, and the button runs searching
 * over course names and classrooms.
 */
@Composable
internal fun SearchBarContent(
    columnScope: ColumnScope,
    hazeState: HazeState,
    searchContent: MutableState<String>,
    searching: () -> Unit,
    shadowState: Boolean,
    hapticMode: Boolean,
    startSearchState: MutableState<Boolean>
) {
    // Same glass card modifier as the summary card, full width with a white border and blur from
    // hazeState.
    Column(
        modifier = Modifier.deleteScreenCard(hazeState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Four spacers above the field and two below the button give the card more room at the
        // top.
        repeat(4) {
            SpaceBox()
        }
        Box(Modifier.fillMaxWidth(0.9f), contentAlignment = Alignment.TopStart) {
            // Each edit is written straight into searchContent, so searching always reads the
            // latest text.
            ThemedTextField(1, true, searchContent.value) { text -> searchContent.value = text }
        }
        // 10dp gap between the text field and the button.
        Box(
            Modifier.height(10.dp)
        )
        // Fixed-height, full-width slot so the button keeps the shared button height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(globalBasicButtonHeight)
        ) {
            // Pressing the button only calls searching. Whether startSearchState or searchResult
            // change depends on that callback. The arguments are positional, and hazeState and
            // shadowState come from the page.
            ThemedBlurButton(
                "搜索",
                false,
                Icons.Default.Search,
                searching,
                true,
                hazeState,
                false,
                shadowState,
                hapticMode
            )
        }
        repeat(2) {
            SpaceBox()
        }
    }
}

/**
 * Overview of the second page: the timetable's name over the periods, weekdays and weeks that its
 * courses use.
 */
@Composable
internal fun DayAnalysisContent(
    hazeState: HazeState,
    timetable: TimetableEntity,
    dayAnalysisResult: List<String>
) {
    // Left-aligned, unlike the search card, so the title and lines start at the same 20dp padding.
    Column(
        modifier = Modifier.deleteScreenCard(hazeState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Three spacers above and below keep the text vertically balanced inside the card.
        repeat(3) {
            SpaceBox()
        }
        // maxLines = 1 keeps a long table name from pushing the summary lines down.
        Text(
            text = timetable.tableName,
            modifier = Modifier.padding(horizontal = 20.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = globalMediumTextSize,
            fontWeight = FontWeight.Black,
            maxLines = 1
        )
        SpaceBox()
        // Only the first three lines are shown: with courses, the fourth line is their classrooms.
        Text(
            text = dayAnalysisResult.take(3).joinToString("\n"),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = globalTinyTextSize,
            lineHeight = globalTinyTextSize
        )
        // Closing spacers match the three at the top.
        repeat(3) {
            SpaceBox()
        }
    }
}

/** The white-bordered glass card of the delete screen's pages (as the date-range card draws it). */
@Composable
private fun Modifier.deleteScreenCard(hazeState: HazeState): Modifier = fillMaxWidth()
    .border(
        width = 2.dp,
        brush = Brush.verticalGradient(listOf(AlwaysWhite, AlwaysWhite)),
        shape = RoundedCornerShape(globalUltraRoundedCornerShapeDp)
    )
    .copyIosBlur(hazeState, RoundedCornerShape(globalUltraRoundedCornerShapeDp), false)
