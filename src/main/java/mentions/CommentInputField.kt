/*
 * Renders a Material 3 text field from flattened arguments. Colors arrive as packed longs, and a
 * defaults bitmask marks which arguments to ignore. The content lambda is then invoked directly
 * with the caller's composer.
 */
package mentions

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import editor.CommentInputState

/**
 * Text field of a comment or caption editor, as a lowered call. Colors are packed [Color] values;
 * a set bit of [defaults] (bit n for parameter n) keeps that parameter's default. The field takes
 * no input while [readOnly] or while the state is being submitted.
 */
fun CommentInputField(
    modifier: Modifier,
    state: CommentInputState,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    maxLines: Int,
    leadingIcon: (@Composable () -> Unit)?,
    textColor: Long,
    hintColor: Long,
    containerColor: Long,
    singleLine: Boolean,
    trailingIcon: (@Composable () -> Unit)?,
    readOnly: Boolean,
    hint: String,
    autoFocus: Boolean,
    keyboardOptions: KeyboardOptions?,
    keyboardActions: KeyboardActions?,
    composer: Composer,
    changed: Int,
    changed1: Int,
    defaults: Int,
) {
    // Kotlin's infix and binds tighter than !=, so this tests a single bit: defaults 16 sets bit 4
    // and marks maxLines as defaulted.
    fun isDefault(parameter: Int) = defaults and (1 shl parameter) != 0
    // A defaulted color becomes Unspecified, so the field falls back to its own default color;
    // otherwise the long's bits are read as a Color. Example: defaults 320 sets bits 6 and 8, so
    // the text and container colors fall back and only the hint uses hintColor.
    fun color(parameter: Int, packed: Long) = if (isDefault(parameter)) Color.Unspecified else Color(packed.toULong())
    // A defaulted maxLines means no limit; singleLine later overrides either value to 1.
    val lines = if (isDefault(4)) Int.MAX_VALUE else maxLines
    val text = color(6, textColor)
    val hintTint = color(7, hintColor)
    val container = color(8, containerColor)
    val content: @Composable () -> Unit = {
        val focusRequester = remember { FocusRequester() }
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier.focusRequester(focusRequester),
            enabled = !state.isSubmitting,
            readOnly = readOnly,
            textStyle = LocalTextStyle.current.copy(color = text),
            placeholder = { Text(text = hint, color = hintTint) },
            leadingIcon = leadingIcon,
            trailingIcon = trailingIcon,
            keyboardOptions = keyboardOptions ?: KeyboardOptions.Default,
            keyboardActions = keyboardActions ?: KeyboardActions.Default,
            singleLine = singleLine,
            maxLines = if (singleLine) 1 else lines,
            colors = if (container == Color.Unspecified) TextFieldDefaults.colors()
            else TextFieldDefaults.colors(focusedContainerColor = container, unfocusedContainerColor = container),
        )
        if (autoFocus) {
            // Keyed on Unit, the focus request runs once per entry into composition, after the
            // remembered requester is attached through the modifier.
            LaunchedEffect(Unit) { focusRequester.requestFocus() }
        }
    }
    // The lambda is called directly with the caller's composer, passing only bit 0 of changed.
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit).invoke(composer, changed and 1)
}
