package com.gartabex.timetable.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

/**
 * Themed TextField built upon OutlinedTextField
 */
@Composable
fun ThemedTextField(
    mode: Int,
    highlighted: Boolean,
    defaultText: String,
    onValueChange: (String) -> Unit // called with the new input string
) {
    // Remember has no key, so this holds defaultText from the first composition and a later
    // defaultText does not reset it. The field shows this value, and the lambda below writes
    // input here and forwards it to the caller.
    var changeableText by remember {
        mutableStateOf(defaultText)
    }
    val mShape = RoundedCornerShape(globalLowRoundedCornerShapeDp)
    // Border comes before clip in the chain, so the child text field is cut to the same rounded
    // shape the white border outlines.
    val mContentModifier = Modifier
        .wrapContentHeight()
        .fillMaxWidth()
        .border(1.dp, color = Color.White, shape = mShape)
        .clip(mShape)
    Box(
        modifier = mContentModifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Only mode 1 draws a text field. Any other value leaves just the empty bordered Box.
        when (mode) {
            1 -> {
                // highlighted fields get a blue border and label
                val mTextFieldColor = if (highlighted) {
                    OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = Color.Blue.copy(alpha = 0.5f),
                        unfocusedBorderColor = Color.Gray,
                        focusedLabelColor = Color.Blue.copy(alpha = 0.5f),
                        unfocusedLabelColor = Color.Gray
                    )
                } else {
                    OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = Color.Gray,
                        unfocusedBorderColor = Color.Gray,
                        focusedLabelColor = Color.Gray,
                        unfocusedLabelColor = Color.Gray
                    )
                }
                // mode 1 use Outlined Text Field

                // The Text Style
                val mTextFieldTextStyle = TextStyle(
                    fontSize = globalMediumTextSize,
                    fontWeight = FontWeight.Bold
                )
                OutlinedTextField(
                    value = changeableText,
                    onValueChange = { new -> changeableText = new; onValueChange(new) },
                    modifier = Modifier
                        .fillMaxWidth(),
                    readOnly = false,
                    textStyle = mTextFieldTextStyle,
                    colors = mTextFieldColor,
                )
            }
        }
    }
}

/**
 * Preview of the only rendering path, mode 1, with highlighting off.
 */
@Preview
@Composable
fun previewThemedTextField() {
    ThemedTextField(
        mode = 1,
        highlighted = false,
        defaultText = "default",
        onValueChange = {}
    )
}
