/*
 * Builds a screen for exporting timetables to a file and importing them from one. ShareScreen
 * reads the view model's timetable list, current id, haptic setting and blur level, turns them
 * into flags and two callbacks, and passes them to ShareScreenContent, which holds the screen's
 * own state: a chosen option, an id to share and a confirm flag. While the option is 0, a chooser
 * dialog covers the page. Once it changes, the tab content and bottom bar drive the page, and a
 * confirm dialog appears whenever the flag is set. ShareOut lists timetables as cards, ShareIn
 * offers a file button, and ConfirmShareContent names the table about to be shared.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.gartabex.timetable.components.SpaceBox
import com.gartabex.timetable.components.ThemedAlertDialog
import com.gartabex.timetable.components.ThemedButton
import com.gartabex.timetable.components.TimetableShareCard
import com.gartabex.timetable.components.globalBasicButtonHeight
import com.gartabex.timetable.components.globalLargeTextSize
import com.gartabex.timetable.components.globalSmallTextSize
import com.gartabex.timetable.components.LocalShareClassCardHazeState
import com.gartabex.timetable.components.LocalShareScreenHazeState
import com.gartabex.timetable.entity.TimetableEntity
import com.gartabex.timetable.functionModule.TimetableViewModel
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.haze

@Composable
fun ShareScreen(
    navController: NavController,
    viewModel: TimetableViewModel,
    initialChooseOption: Int
) {
    // The initial empty list means the first frames show no timetables until the flow emits.
    val allTimetables by viewModel.allTimetables.collectAsState(initial = emptyList())
    // The id can be null, which is why it is passed on with a fallback of 0 below.
    val currentTimetableId by viewModel.currentTimetableId.collectAsState(initial = 0)
    val context = LocalContext.current
    // Haptics are on only when the setting is exactly "on". Any other string turns them off.
    val hapticMode = viewModel.hapticMode.collectAsState().value == "on"
    // The launcher is registered once through composition, so it survives recomposition. The
    // picker hands back null when the user backs out, and only a non-null URI reaches
    // importTimetableFromFile.
    val getContent = rememberLauncherForActivityResult(
        contract =
            ActivityResultContracts.GetContent()) { uri: Uri? -> if (uri!= null) { viewModel.importTimetableFromFile(context, uri) } }

    val blurLevel = viewModel.blurLevel.collectAsState()
    // Blur stays on for every level except "powerSaving". For example, "ultra" gives true and
    // "powerSaving" gives false.
    val blurState = when(blurLevel.value) {
        "powerSaving" -> false
        else -> true
    }
    // Shadow is narrower than blur: only "ultra" and "default" enable it. A level such as
    // "powerSaving" or any unlisted string gives false, so an unlisted level ends with blur on and
    // shadow off.
    val shadowState = when(blurLevel.value) {
        "ultra", "default" -> true
        else -> false
    }

    // A null current id becomes 0. Sharing exports the given id using the composable's context.
    // Importing opens the picker filtered to the JSON MIME type, and the chosen file then flows
    // through the launcher callback above.
    ShareScreenContent(navController, allTimetables, currentTimetableId ?: 0, { timetableId: Int ->
        viewModel.exportTimetableById(context, timetableId)
    }, {
        // 回调函数：导入逻辑
        getContent.launch("application/json")
    }, initialChooseOption, blurState, shadowState, hapticMode)
}

@Composable
fun ShareScreenContent(
    navController: NavController,
    allTimetables: List<TimetableEntity>,
    currentTimetableId: Int,
    onShare: (Int) -> Unit,
    onImport: () -> Unit,
    initialChooseOption: Int,
    blurState: Boolean,
    shadowState: Boolean,
    hapticMode: Boolean
) {
    // remember has no key here, so a later change to initialChooseOption does not reset the option
    // once the screen is composed.
    val chooseOption = remember { mutableIntStateOf(initialChooseOption) }
    // -1 means no timetable is picked yet. That value reaches onShare if the dialog is acted on
    // before ShareOut sets an id.
    val shareTimetableId = remember { mutableIntStateOf(-1) }
    // This is the confirm flag. The page content sets it through confirmState, and it is read
    // below to decide whether the confirm dialog is drawn.
    val actionState = remember { mutableStateOf(false) }
    // This state is the blur source for dialogs. It is applied to the outer Box and also provided
    // as LocalShareScreenHazeState.
    val alertDialogHazeState = remember { HazeState() }
    // Provided as LocalShareClassCardHazeState and also handed to the page content as its
    // backgroundHazeState.
    val alertDialogBackgroundHazeState = remember { HazeState() }
    // Shared by the top bar, the bottom bar and the page content, so all three refer to the same
    // blur state.
    val barBackgroundHazeState = remember { HazeState() }
    // Tab index shared by the chooser and the bottom bar, which write it, and the content, which
    // reads it. It starts at the chooser's option.
    val currentTab = chooseOption

    val haptic = LocalHapticFeedback.current

    // Composition locals let components deeper in the tree read the two haze states without
    // threading them through parameters.
    CompositionLocalProvider(
        LocalShareScreenHazeState provides alertDialogHazeState,
        LocalShareClassCardHazeState provides alertDialogBackgroundHazeState
    ){
        // Everything inside this Box, including the whole Scaffold, is recorded into
        // alertDialogHazeState, which the dialogs below use for their blur.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .haze(alertDialogHazeState)
        ){
            // The bar and page builders return composable lambdas rather than drawing directly.
            // Each is invoked on the spot, and the content lambda receives the Scaffold's
            // innerPadding.
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                topBar = {
                    TimetableShareTopBarContent(
                        navController = navController,
                        contentHazeState = barBackgroundHazeState,
                        blurState = blurState,
                        shadowState = shadowState,
                        hapticMode = hapticMode
                    )()
                },
                bottomBar = {
                    TimetableShareBottomBarContent(
                        hapticMode = hapticMode,
                        haptic = haptic,
                        contentHazeState = barBackgroundHazeState,
                        blurState = blurState,
                        shadowState = shadowState,
                        stateDelegate = currentTab
                    )()
                },
                content = { innerPadding ->
                    TimetablePageContent(
                        pageState = currentTab,
                        backgroundHazeState = alertDialogBackgroundHazeState,
                        contentHazeState = barBackgroundHazeState,
                        allTimetables = allTimetables,
                        currentTimetableId = currentTimetableId,
                        blurState = blurState,
                        hapticMode = hapticMode,
                        onImport = { onImport() },
                        shareTimetableIdState = shareTimetableId,
                        confirmState = actionState
                    )(innerPadding)
                }
            )

            // Option 0 shows only the chooser. Any other value shows the page with the confirm
            // dialog available, so the two dialogs are never up together.
            when(chooseOption.intValue) {
                0 -> {
                    // onDismiss and both button callbacks are empty and canDismiss is
                    // false, so this dialog has no way to close itself. It stays up until
                    // ShareOptionsContent writes a new value into chooseOption.
                    ThemedAlertDialog(
                        showButton = 0,
                        title = "请选择...",
                        onDismiss = { },
                        confirmButtonContent = "",
                        dismissButtonContent = "",
                        onClickConfirm = { },
                        onClickCancel = { },
                        middleContent = { ShareOptionsContent(chooseOption)() },
                        canDismiss = false,
                        hazeState = alertDialogHazeState,
                        blurState = blurState,
                        shadow = shadowState,
                        hapticMode = hapticMode
                    )
                }
                else -> {
                    if (actionState.value) {
                        // Dialog is shown only while actionState is true, and dismissing it clears
                        // the flag. onClickConfirm runs onShare with shareTimetableId, while
                        // onClickCancel only closes.
                        ThemedAlertDialog(
                            showButton = 2,
                            title = "确认分享课表",
                            onDismiss = { actionState.value = false },
                            confirmButtonContent = "确认",
                            dismissButtonContent = "取消",
                            onClickConfirm = { onShare(shareTimetableId.intValue) },
                            onClickCancel = { },
                            middleContent = { ConfirmShareContent(allTimetables, shareTimetableId = shareTimetableId) },
                            canDismiss = true,
                            hazeState = alertDialogHazeState,
                            blurState = blurState,
                            shadow = shadowState,
                            hapticMode = hapticMode
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders every timetable as a card in one vertically scrolling column, with fixed spacing before,
 * between and after the cards.
 */
@Composable
fun ShareOut(
    allTimetable: List<TimetableEntity>,
    currentTimetableId: Int,
    shareTimetable: (Int) -> Unit,
    blurState: Boolean,
    hapticMode: Boolean
){
    val scrollState = rememberScrollState()
    // Copied once from the argument, so the highlight follows the current timetable and not the
    // card last tapped.
    var selectID = currentTimetableId

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A fixed 120dp blank area comes before the heading.
        Box(modifier = Modifier.height(120.dp)){}
        Text(
            "请选择要分享的课表",
            modifier = Modifier.padding(horizontal = 20.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = globalLargeTextSize,
            fontWeight = FontWeight.Bold,
            lineHeight = globalLargeTextSize
        )
        repeat(3){ SpaceBox() }
        // An empty list leaves only the heading and spacers. Each card sits in a centered box at
        // 85% of the width and is followed by two SpaceBox gaps.
        for (timetable in allTimetable) {
            Box(modifier = Modifier
                .fillMaxWidth(0.85f)
                .wrapContentHeight()
                .align(Alignment.CenterHorizontally)
            ){
                // The card's share action passes this card's own id to shareTimetable. The card is
                // highlighted when its id equals the current timetable id.
                TimetableShareCard(
                    courseCard = timetable,
                    highlighted = selectID == timetable.id,
                    share = {
                        shareTimetable(timetable.id)
                    },
                    blurEnabled = blurState,
                    hapticMode = hapticMode
                )
            }
            repeat(2) { SpaceBox() }
        }
        // A fixed 80dp blank area follows the last card.
        Box(modifier = Modifier.height(80.dp)){}
    }
}

// 显示将要分享的课表
@Composable
fun ConfirmShareContent(allTimetables: List<TimetableEntity>, shareTimetableId: MutableIntState) {
    // Looks the table up by id and takes the first match. For the starting id of -1, or for an id
    // no longer in the list, nothing matches and an empty line is shown.
    Text(
        allTimetables.find { it.id == shareTimetableId.intValue }?.tableName ?: "",
        modifier = Modifier.padding(horizontal = 20.dp),
        color = MaterialTheme.colorScheme.onBackground,
        fontSize = globalSmallTextSize
    )
}

@Composable
fun ShareIn(onShareIn: () -> Unit, hapticMode: Boolean) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(modifier = Modifier.height(120.dp)){}
        Text(
            "选择文件...",
            modifier = Modifier.padding(horizontal = 20.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = globalLargeTextSize,
            fontWeight = FontWeight.Bold
        )
        // The box fixes the button's height to globalBasicButtonHeight and stretches it to the
        // full width.
        Box(modifier = Modifier.height(globalBasicButtonHeight).fillMaxWidth()) {
            ThemedButton(
                title = "选择文件",
                hasIcon = false,
                icon = Icons.Default.KeyboardArrowLeft,
                onClick = { onShareIn() },
                colorQuest = true,
                hapticMode = hapticMode
            )

        }
    }
}

@Preview
@Composable
fun previewShareIn(){
    Box(modifier = Modifier.background(Color.White)){
        ShareIn(onShareIn = { }, hapticMode = true)
    }
}
