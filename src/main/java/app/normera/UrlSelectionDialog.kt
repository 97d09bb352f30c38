/*
 * A dialog with a single-line field for a web address. OK is enabled only for non-blank text and
 * passes it trimmed, so "  a.com " becomes "a.com". Cancel and outside dismissal both call
 * onBackPressed. The typed text lives in remembered state and is lost when the dialog leaves
 * composition.
 */
package app.normera

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import flipboard.core.R

/**
 * Asks for the address of a web page to flip; OK hands the trimmed address to [onWebsiteSelected].
 */
@Composable
fun UrlSelectionDialog(
    onWebsiteSelected: (String) -> Unit,
    onBackPressed: () -> Unit,
) {
    var url by remember { mutableStateOf("") }
    // The placeholder is a shared composable lambda, invoked directly with the current composer
    // and a changed mask of 0.
    AlertDialog(
        onDismissRequest = onBackPressed,
        confirmButton = {
            TextButton(onClick = { onWebsiteSelected(url.trim()) }, enabled = url.isNotBlank()) {
                Text(stringResource(R.string.ok_button))
            }
        },
        dismissButton = {
            TextButton(onClick = onBackPressed) { Text(stringResource(R.string.cancel_button)) }
        },
        text = {
            TextField(
                value = url,
                onValueChange = { url = it },
                placeholder = { UrlPlaceholderComposables.placeholderLambda.invoke(currentComposer, 0) },
                singleLine = true,
            )
        },
    )
}
