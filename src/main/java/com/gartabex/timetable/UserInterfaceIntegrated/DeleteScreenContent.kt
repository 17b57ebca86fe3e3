/*
 * Shows a date-range filter panel for a delete action and opens a date picker for it. The caller
 * owns all the state. filterStartDate and filterEndDate hold the range, and activePicker records
 * which field is being edited: null for none, 1 for start, and any other value for end. Tapping a
 * field sets activePicker, which makes LocalDateRangePicker appear; a confirmed pick is written
 * into the matching date, and both confirm and cancel reset activePicker to null, which closes the
 * dialog. The picker works in UTC epoch milliseconds, and its result comes back as an ISO string
 * that is parsed into a LocalDate.
 */
package com.gartabex.timetable.UserInterfaceIntegrated

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.gartabex.timetable.components.SpaceBox
import com.gartabex.timetable.components.ThemedBlurButton
import com.gartabex.timetable.components.AlwaysWhite
import com.gartabex.timetable.components.copyIosBlur
import com.gartabex.timetable.components.globalBasicButtonHeight
import com.gartabex.timetable.components.globalHighRoundedCornerShapeDp
import com.gartabex.timetable.components.globalUltraRoundedCornerShapeDp
import com.gartabex.timetable.functionModule.TimetableUtils

import dev.chrisbanes.haze.HazeState

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

import androidx.compose.runtime.MutableState

/**
 * 删除界面的日期筛选区：两个只读日期输入框、日期选择器与删除按钮。
 */
@Composable
internal fun DeleteScreenContent(
    hazeState: HazeState,
    filterStartDate: MutableState<LocalDate>,
    activePicker: MutableState<Int?>,
    filterEndDate: MutableState<LocalDate>,
    startDate: LocalDate,
    shadowState: Boolean,
    hapticMode: Boolean,
    deleteStateDate: MutableState<Boolean>
) {
    // The outer column draws a solid white border and the hazeState blur clipped to the same
    // rounded shape, so border and blurred background share one outline.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 2.dp,
                brush = Brush.verticalGradient(listOf(AlwaysWhite, AlwaysWhite)),
                shape = RoundedCornerShape(globalUltraRoundedCornerShapeDp)
            )
            .copyIosBlur(
                hazeState,
                RoundedCornerShape(globalUltraRoundedCornerShapeDp),
                false
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {

        // Repeated SpaceBox calls supply the padding: four here at the top, and more at the row
        // edges, between the fields and at the bottom.
        repeat(4) {
            SpaceBox()
        }
        // 日期切换
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            repeat(4) {
                SpaceBox()
            }
            // Both fields take weight 0.5f, so they split equally the width left after the fixed
            // SpaceBox gaps.
            Box(Modifier.weight(0.5f), contentAlignment = Alignment.TopStart) {
                // The field is read-only and disabled, so it never takes typed text and its value
                // changes only through the picker. A tap on it is handled by the clickable
                // modifier, which sets activePicker to 1.
                TextField(
                    value = TimetableUtils.dateToString(filterStartDate.value),
                    onValueChange = {},
                    readOnly = true,
                    enabled = false,
                    label = { Text("开始日期") },
                    placeholder = { Text("选择日期") },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(
                            width = 2.dp,
                            brush = Brush.verticalGradient(
                                listOf(
                                    Color.White.copy(alpha = 0.25f),
                                    Color.White.copy(alpha = 0.15f)
                                )
                            ),
                            shape = RoundedCornerShape(globalHighRoundedCornerShapeDp)
                        )
                        .clickable { activePicker.value = 1 },
                    shape = RoundedCornerShape(globalHighRoundedCornerShapeDp),
                    colors = OutlinedTextFieldDefaults.colors(
                        unfocusedBorderColor = Color.Transparent,
                        focusedBorderColor = Color.Transparent,
                        disabledBorderColor = Color.Transparent
                    )
                )
            }
            repeat(2) {
                SpaceBox()
            }
            Box(Modifier.weight(0.5f), contentAlignment = Alignment.TopStart) {
                // This field mirrors the start field but shows filterEndDate and sets activePicker
                // to 2. The picker code treats every value other than 1 as the end field.
                TextField(
                    value = TimetableUtils.dateToString(filterEndDate.value),
                    onValueChange = {},
                    readOnly = true,
                    enabled = false,
                    label = { Text("结束日期") },
                    placeholder = { Text("选择日期") },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(
                            width = 2.dp,
                            brush = Brush.verticalGradient(
                                listOf(
                                    Color.White.copy(alpha = 0.25f),
                                    Color.White.copy(alpha = 0.15f)
                                )
                            ),
                            shape = RoundedCornerShape(globalHighRoundedCornerShapeDp)
                        )
                        .clickable { activePicker.value = 2 },
                    shape = RoundedCornerShape(globalHighRoundedCornerShapeDp),
                    colors = OutlinedTextFieldDefaults.colors(
                        unfocusedBorderColor = Color.Transparent,
                        focusedBorderColor = Color.Transparent,
                        disabledBorderColor = Color.Transparent
                    )
                )
            }
            repeat(4) {
                SpaceBox()
            }
        }
        // This fixed 10dp gap separates the date row from the picker and button area.
        Box(
            Modifier.height(10.dp)
        )
        // 日期选择器与删除按钮
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(globalBasicButtonHeight)
        ) {
            // 为当前激活的输入框（1 = 开始，其余 = 结束）显示日期选择器
            if (activePicker.value != null) {
                // The dialog opens on the date currently stored for the field that was tapped.
                val date = if (activePicker.value == 1)
                    filterStartDate.value
                else
                    filterEndDate.value
                // Selectable days run from one year before startDate to one year after it. For
                // example, startDate 2024-03-01 allows 2023-03-01 through 2025-03-01.
                LocalDateRangePicker(
                    date,
                    startDate.minusYears(1),
                    startDate.plusYears(1),
                    { dateStr: String ->
                        val newDate = LocalDate.parse(dateStr)
                        // activePicker is still set at this point because the dialog calls
                        // onDateSelected before onDismiss clears it. That order makes the new date
                        // land in the field that opened the picker.
                        if (activePicker.value == 1)
                            filterStartDate.value = newDate
                        else
                            filterEndDate.value = newDate
                    },
                    { activePicker.value = null }
                )
            }
            // The button only sets deleteStateDate to true and reads neither filter date, so the
            // code that performs the deletion has to observe that flag together with
            // filterStartDate and filterEndDate.
            ThemedBlurButton(
                "删除",
                false,
                Icons.Default.Info,
                { deleteStateDate.value = true },
                true,
                hazeState,
                false,
                shadowState,
                hapticMode
            )
        }
        // Two SpaceBox calls pad the bottom of the panel under the button.
        repeat(2){
            SpaceBox()
        }

        }
}

/**
 * Date picker dialog that opens on date and allows only days from minDate to maxDate; a confirmed
 * pick is passed on as an ISO date string ("2024-03-01"), then the picker is dismissed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LocalDateRangePicker(
    date: LocalDate,
    minDate: LocalDate,
    maxDate: LocalDate,
    onDateSelected: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // The picker works in UTC milliseconds at the start of each day.
    val pickerState = rememberDatePickerState(
        initialSelectedDateMillis = date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
        yearRange = minDate.year..maxDate.year,
        selectableDates = object : SelectableDates {
            // The picker asks about each day it shows. yearRange only narrows the year list, while
            // this check enforces the exact bounds. With minDate 2023-03-01, for example, January
            // and February 2023 are still listed but their days are disabled.
            override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                // Reading the millis back in UTC matches how initialSelectedDateMillis was built.
                // For example, 2024-03-01 becomes 1709251200000 and converts back to the same day,
                // whatever the device time zone.
                val day = Instant.ofEpochMilli(utcTimeMillis).atZone(ZoneOffset.UTC).toLocalDate()
                // Both bounds are inclusive, so minDate and maxDate themselves can be picked.
                return !day.isBefore(minDate) && !day.isAfter(maxDate)
            }
        }
    )
    // Confirm passes a date on only when the state has a selection; with none it just dismisses.
    // Cancel and a tap outside the dialog both call onDismiss without passing any date.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    pickerState.selectedDateMillis?.let { millis ->
                        onDateSelected(Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate().toString())
                    }
                    onDismiss()
                }
            ) { Text("确认") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("取消") }
        }
    ) {
        // DatePicker writes the user's choice into pickerState, which the confirm button reads
        // when tapped.
        DatePicker(state = pickerState)
    }
}
