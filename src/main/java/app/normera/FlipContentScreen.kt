/*
 * A stateless composable for the main flip step. Every value it shows comes in as a parameter and
 * every tap leaves through a callback, so the caller owns all state. From top to bottom it lays
 * out a row with back and the action button, then the profile name and the page's title, publisher
 * and url. After that come the caption field with tappable mention suggestions and, outside
 * caption input, the add-content buttons. While work runs, a spinner with a cancel button closes
 * the column.
 */
package app.normera

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import com.flipboard.data.models.Mention
import editor.CommentInputState
import flipboard.core.R

/**
 * The flip content screen: the page being flipped, the caption with mention suggestions, the
 * buttons that add an image or a link, and the action that flips (or confirms the caption).
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun FlipContentScreen(
    page: FlipPage?,
    serviceId: String,
    showCaptionInput: Boolean,
    canFlip: Boolean,
    isReflip: Boolean,
    showTooltip: Boolean,
    profileName: String?,
    avatarUrl: String?,
    suggestions: List<Mention>,
    showAction: Boolean,
    isWorking: Boolean,
    placeholder: () -> String?,
    textFieldValue: TextFieldValue,
    input: CommentInputState,
    onValueChange: (TextFieldValue) -> TextFieldValue,
    onMentionSelected: (Mention) -> Unit,
    onSubmit: () -> Unit,
    onGalleryClicked: () -> Unit,
    onCameraClicked: () -> Unit,
    onAddFromLinkClicked: () -> Unit,
    onBackPressed: () -> Unit,
    onClearStatus: () -> Unit,
    onAction: () -> Unit,
) {
    Column(Modifier.fillMaxWidth()) {
        Row {
            IconButton(onClick = onBackPressed) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back_button))
            }
            // The action label reads Done while the caption is being entered and the flip label
            // otherwise. The button is enabled only when canFlip is true and no work is running.
            if (showAction) {
                Button(onClick = onAction, enabled = canFlip && !isWorking) {
                    Text(
                        stringResource(
                            if (showCaptionInput) R.string.done_button else R.string.action_sheet_flip_item_into_magazine
                        )
                    )
                }
            }
        }
        // Optional texts are emitted only when non-null, so a missing name, title, publisher or
        // page leaves no empty row.
        profileName?.let { Text(it) }
        page?.let {
            it.title?.let { title -> Text(title) }
            it.publisherName?.let { publisher -> Text(publisher) }
            Text(it.url)
        }
        // The placeholder is computed once per recomposition, and a null result shows no
        // placeholder at all.
        val placeholderText = placeholder()
        // The value returned by onValueChange is dropped, so the field shows whatever
        // textFieldValue the caller passes back. The field is disabled while the input is
        // submitting, and the keyboard's Done action calls onSubmit.
        TextField(
            value = textFieldValue,
            onValueChange = { onValueChange(it) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !input.isSubmitting,
            placeholder = placeholderText?.let { { Text(it) } },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { onSubmit() }),
        )
        // Each suggestion is a full-width tappable row prefixed with @; an empty list renders
        // nothing.
        suggestions.forEach { mention ->
            Text(
                "@" + mention.name,
                Modifier.fillMaxWidth().clickable { onMentionSelected(mention) },
            )
        }
        // The gallery, camera and link buttons are hidden while the caption is being entered.
        if (!showCaptionInput) {
            Row {
                TextButton(onClick = onGalleryClicked) { Text(stringResource(R.string.picture)) }
                TextButton(onClick = onCameraClicked) { Text(stringResource(R.string.flip_compose_camera_button)) }
                TextButton(onClick = onAddFromLinkClicked) { Text(stringResource(R.string.flip_compose_add_link_button)) }
            }
        }
        // While work runs, the spinner and the cancel button show together, and cancel calls
        // onClearStatus.
        if (isWorking) {
            CircularProgressIndicator()
            TextButton(onClick = onClearStatus) { Text(stringResource(R.string.cancel_button)) }
        }
    }
}
