/*
 * Draws the comment input field of the new comment sheet and binds it to a focus requester. It
 * wraps the caller's text callback in a cached lambda that also keeps hasText in step with whether
 * the field is empty. It then passes the current TextFieldValue, the input state and a localized
 * prompt string to CommentInputField.
 */
package app.commentary

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import editor.CommentInputState
import flipboard.core.R
import mentions.CommentInputField

/**
 * Comment input item of the new comment sheet.
 */
@OptIn(InternalComposeApi::class)
internal class NewCommentSheetItem(
    private val focusRequester: FocusRequester,
    private val commentInputState: CommentInputState,
    private val textFieldValue: TextFieldValue,
    private val onTextChanged: (TextFieldValue) -> Unit,
    private val enabled: Boolean,
    private val hasText: MutableState<Boolean>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Returns early only when flag value 16 is set, value 1 is clear and the composer is
        // skipping.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd(); return
        }
        if (isTraceInProgress()) androidx.compose.runtime.traceEventStart(
            -1778915215, changed, -1,
            "com.flipboard.commentary.CommentaryPresenter.NewCommentSheet.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CommentaryPresenter.kt:296)"
        )
        // Attaching focusRequester in this modifier is what lets requestFocus calls on it move
        // focus to this input.
        val modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min).focusRequester(focusRequester)
        composer.startReplaceGroup(530383261)
        val invalid = composer.changed(onTextChanged)
        var onTextChangedRemembered = composer.rememberedValue()
        // The wrapper is recreated only when onTextChanged compares unequal to the stored one, or
        // when nothing is stored yet.
        if (invalid || onTextChangedRemembered === Composer.Empty) {
            // For example, typing "a" sets hasText to true and clearing back to "" sets it to
            // false; both happen before the caller's callback runs.
            onTextChangedRemembered = { it: TextFieldValue ->
                hasText.value = it.text.isNotEmpty()
                onTextChanged(it)
            }
            composer.updateRememberedValue(onTextChangedRemembered)
        }
        composer.endReplaceGroup()
        CommentInputField(
            modifier, commentInputState, textFieldValue,
            onTextChangedRemembered as (TextFieldValue) -> Unit,
            100, null, 0L, 0L, 0L, false, null, !enabled,
            composer.consume(LocalContext).getString(R.string.type_your_reply), false, null, null,
            composer, 24576, 3072, 51168
        )
        if (isTraceInProgress()) {
            androidx.compose.runtime.traceEventEnd()
        }
    }
}
