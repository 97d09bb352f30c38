/*
 * Composes a two-button Material 3 alert. The caller's dismiss request also handles back presses
 * and outside taps, so the caller owns the show or hide state.
 */
package dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Dialog with a confirm and a dismiss button. A button without its own action dismisses the dialog
 * through [onDismissRequest]; a button with one leaves closing to that action.
 */
@Composable
fun ConfirmationDialog(
    onDismissRequest: () -> Unit,
    confirmButtonText: String,
    onConfirmClick: (() -> Unit)? = null,
    dismissButtonText: String,
    onDismissClick: (() -> Unit)? = null,
    title: @Composable () -> Unit,
    text: @Composable () -> Unit,
) {
    // Example: with onConfirmClick null, pressing confirm calls onDismissRequest, the same as
    // tapping outside.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = onConfirmClick ?: onDismissRequest) { Text(confirmButtonText) }
        },
        dismissButton = {
            TextButton(onClick = onDismissClick ?: onDismissRequest) { Text(dismissButtonText) }
        },
        title = title,
        text = text,
    )
}
