/*
 * Stores every argument of a themed alert dialog call so the dialog can be composed again later
 * from just a Composer and an Int. invoke passes the stored fields and both call arguments to
 * showAlertDialog. That function wraps ThemedAlertDialog in a composable lambda and calls the
 * lambda as a two-argument function.
 */
package com.gartabex.timetable.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import dev.chrisbanes.haze.HazeState

/**
 * Implementing Function2<Composer, Int, Unit> lets an instance be passed wherever a restart block
 * of that shape is expected.
 */
class ThemedAlertDialogRestartLambda(
    val iconRes: Int,
    val title: String,
    val onDismissRequest: () -> Unit,
    val confirmText: String,
    val dismissText: String,
    val onConfirm: () -> Unit,
    val onDismiss: () -> Unit,
    val content: @Composable () -> Unit,
    val showIcon: Boolean,
    val hazeState: HazeState,
    val showConfirmButton: Boolean,
    val showDismissButton: Boolean,
    val dismissOnClickOutside: Boolean,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : Function2<Composer, Int, Unit> {


    override fun invoke(composer: Composer, force: Int): Unit {
        showAlertDialog(
            this.iconRes,
            this.title,
            this.onDismissRequest,
            this.confirmText,
            this.dismissText,
            this.onConfirm,
            this.onDismiss,
            this.content,
            this.showIcon,
            this.hazeState,
            this.showConfirmButton,
            this.showDismissButton,
            this.dismissOnClickOutside,
            this.changed,
            this.changed1,
            this.defaults,
            composer,
            force
        )
    }
}

/** The compiled form of ThemedAlertDialog that the restart lambda above calls. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
private fun showAlertDialog(
    iconRes: Int, title: String, onDismissRequest: () -> Unit, confirmText: String, dismissText: String,
    onConfirm: () -> Unit, onDismiss: () -> Unit, content: @Composable () -> Unit, showIcon: Boolean,
    hazeState: HazeState, showConfirmButton: Boolean, showDismissButton: Boolean, dismissOnClickOutside: Boolean,
    changed: Int, changed1: Int, defaults: Int, composer: Composer, force: Int
) {
    // Arguments are passed by position, so this order must match ThemedAlertDialog's parameter
    // list, which differs from the field order above. The cast below relies on a no-argument
    // composable lambda taking a Composer and an Int at runtime.
    val dialog: @Composable () -> Unit = {
        ThemedAlertDialog(iconRes, title, onDismissRequest, confirmText, dismissText, onDismiss, onConfirm, content,
            dismissOnClickOutside, hazeState, showIcon, showConfirmButton, showDismissButton)
    }
    (dialog as (Composer, Int) -> Unit)(composer, force)
}
