/*
 * Shows one timetable as a card centered in a column, highlighted when its id matches
 * currentTimetableId. Card actions become writes to caller-owned state: switching calls
 * onSwitchTimetable, deleting stores the entity and then sets deleteTimetable, and more options
 * stores it in tempTimetableEntity and then sets popOut.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.gartabex.timetable.components.TimetableContentCard
import com.gartabex.timetable.entity.TimetableEntity

/**
 * Being a ColumnScope extension makes align(Alignment.CenterHorizontally) available below.
 */
@Composable
fun ColumnScope.MixedMainScreenTimetableCard(
    timetable: TimetableEntity,
    currentTimetableId: Int,
    onSwitchTimetable: (TimetableEntity) -> Unit,
    tempTimetableEntity: MutableState<TimetableEntity?>,
    blurState: Boolean,
    hapticMode: Boolean,
    timetableToDelete: MutableState<TimetableEntity>,
    deleteTimetable: MutableState<Boolean>,
    popOut: MutableState<Boolean>,
    ) {

    // wrapContentSize lets the box shrink to the card's width, so the horizontal alignment centers
    // the card.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.CenterHorizontally),
        contentAlignment = Alignment.TopStart
    ) {
        // Each action writes the entity before setting its flag, so code reacting to the flag
        // reads the chosen entity.
        TimetableContentCard(
            courseCard = timetable,
            highlighted = currentTimetableId == timetable.id,
            changeTimetable = { onSwitchTimetable(it) },
            deleteTimetable = {
                timetableToDelete.value = it
                deleteTimetable.value = true
            },
            moreOptions = {
                tempTimetableEntity.value = it
                popOut.value = true
            },
            blurEnabled = blurState,
            hapticMode = hapticMode
        )
    }
}
