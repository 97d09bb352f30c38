/*
 * Shows a Material 3 alert whose body is the given content with a snackbar host below it. Two text
 * buttons run the caller's actions.
 */
package dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * A dialog showing [snackBarContent] as its message, with a positive and a negative button; a
 * button must be chosen to close it.
 */
@Composable
fun ConfirmDialog(
    onPositiveClick: () -> Unit,
    positiveText: String,
    onNegativeClick: () -> Unit,
    negativeText: String,
    snackbarHost: @Composable () -> Unit,
    snackBarContent: @Composable () -> Unit,
) {
    // The empty dismiss request means back presses and outside taps leave the dialog open. The
    // caller must stop showing it from a button action.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = { TextButton(onClick = onPositiveClick) { Text(positiveText) } },
        dismissButton = { TextButton(onClick = onNegativeClick) { Text(negativeText) } },
        text = {
            Column {
                snackBarContent()
                // The host sits inside the dialog's text slot, below the content, so snackbars
                // appear within the dialog.
                snackbarHost()
            }
        },
    )
}
