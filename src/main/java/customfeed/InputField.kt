/*
 * Draws a full-width text field, outlined or filled according to style, with every setting passed
 * straight through, and an error line below it. Both styles share one modifier, so the focus
 * requester and focus callback work whichever field is drawn. A second overload, which is not
 * composable, takes the same arguments plus a composer and flag values, and runs the composable
 * version with that composer.
 */
package customfeed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.VisualTransformation
import textfield.FieldStyle
import theme.AppTextStyles
import uimodel.FieldState

/**
 * A labelled text field in the given [style]; in error, [state]'s message is shown below it.
 */
@Composable
fun inputField(
    state: FieldState,
    text: String,
    onValueChange: (String) -> Unit,
    maxLines: Int,
    keyboardOptions: KeyboardOptions,
    keyboardActions: KeyboardActions,
    singleLine: Boolean,
    placeholder: String,
    enabled: Boolean,
    label: String,
    readOnly: Boolean,
    focusRequester: FocusRequester,
    onFocusChanged: (FocusState) -> Unit,
    style: FieldStyle,
    visualTransformation: VisualTransformation,
) {
    // Built once so that both branches get the same width and focus wiring.
    val modifier = Modifier.fillMaxWidth().focusRequester(focusRequester).onFocusChanged(onFocusChanged)
    Column {
        // Each FieldStyle draws one field. The arguments are the same in both, so switching style
        // changes only the look.
        when (style) {
            FieldStyle.Outlined -> OutlinedTextField(
                value = text,
                onValueChange = onValueChange,
                modifier = modifier,
                enabled = enabled,
                readOnly = readOnly,
                label = { Text(label) },
                placeholder = { Text(placeholder) },
                isError = state.isError,
                visualTransformation = visualTransformation,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                singleLine = singleLine,
                maxLines = maxLines,
            )
            FieldStyle.Filled -> TextField(
                value = text,
                onValueChange = onValueChange,
                modifier = modifier,
                enabled = enabled,
                readOnly = readOnly,
                label = { Text(label) },
                placeholder = { Text(placeholder) },
                isError = state.isError,
                visualTransformation = visualTransformation,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                singleLine = singleLine,
                maxLines = maxLines,
            )
        }
        // The message shows only when the state is in error and has a message; an error without a
        // message only colours the field through isError.
        if (state.isError && state.message != null) {
            Text(state.message, style = AppTextStyles.Label.regular, color = MaterialTheme.colors.error)
        }
    }
}

/** Restart form of [inputField] with its flags and composer, kept by [BoundComposableFunction2]. */
@Suppress("UNUSED_PARAMETER")
fun inputField(
    state: FieldState,
    text: String,
    onValueChange: (String) -> Unit,
    maxLines: Int,
    keyboardOptions: KeyboardOptions,
    keyboardActions: KeyboardActions,
    singleLine: Boolean,
    placeholder: String,
    enabled: Boolean,
    label: String,
    readOnly: Boolean,
    focusRequester: FocusRequester,
    onFocusChanged: (FocusState) -> Unit,
    style: FieldStyle,
    visualTransformation: VisualTransformation,
    changed: Int,
    changed1: Int,
    default: Int,
    composer: Composer,
    force: Int,
): Any {
    // The arguments are captured in a lambda so that the composable body can be run from outside a
    // composable function.
    val content: @Composable () -> Unit = {
        inputField(
            state, text, onValueChange, maxLines, keyboardOptions, keyboardActions, singleLine, placeholder,
            enabled, label, readOnly, focusRequester, onFocusChanged, style, visualTransformation,
        )
    }
    // The lambda is invoked with the given composer and 0. changed, changed1, default and force
    // are never read, and the result is always Unit.
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit).invoke(composer, 0)
    return Unit
}
