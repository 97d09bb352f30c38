/*
 * Renders the reply floating action button as a Function3 that takes the animated-visibility
 * scope, the composer and the changed-bit mask. It opens an optional trace section, derives the
 * button color from the item's disabled flag, remembers a click lambda inside a replace group,
 * then emits the button with shared singleton content and closes the trace. The start and end
 * trace calls sit under the same isTraceInProgress check, so they stay paired.
 */
package app.commentary

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.FloatingActionButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import flipboard.core.R

/**
 * Animated reply button of the comments sheet, dimmed while the item is disabled.
 */
@OptIn(InternalComposeApi::class)
internal class ReplyButtonContent(
    private val state: CommentItem,
    private val callback: (CommentAction?, Boolean) -> Unit,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        if (isTraceInProgress()) traceEventStart(
            135810180, changed, -1,
            "com.flipboard.commentary.CommentaryPresenter.CommentsSheetContent.<anonymous>.<anonymous> (CommentaryPresenter.kt:616)"
        )
        // A disabled item keeps the same color at 38% opacity instead of hiding the button.
        val alpha = if (state.isDisabled) 0.38f else 1f
        // The color resource is resolved through the composition's LocalContext, so it follows
        // that context's resources.
        val disabledColor = Color(ContextCompat.getColor(composer.consume(LocalContext), R.color.brand_red)).copy(alpha = alpha)
        // The click lambda is cached and rebuilt only when the callback or the state instance
        // changes, so the button keeps a stable handler.
        composer.startReplaceGroup(-608653200)
        // `or` evaluates both checks so each records its slot: callback is compared by equality,
        // state by instance identity.
        val invalid = composer.changed(callback) or composer.changedInstance(state)
        var onClick = composer.rememberedValue()
        // Composer.Empty means nothing is remembered in this slot yet, as on the first
        // composition.
        if (invalid || onClick === Composer.Empty) {
            // Taps still call back while disabled; the action is null when the item has no
            // comment, and the disabled flag is passed alongside.
            onClick = {
                callback(
                    state.comment?.let { comment ->
                        CommentAction.Reply(comment)
                    },
                    state.isDisabled
                )
            }
            composer.updateRememberedValue(onClick)
        }
        // The group is closed before the button is emitted, so the remembered lambda keeps its own
        // slot group.
        composer.endReplaceGroup()
        invokeComposable(composer, changed) { FloatingActionButton(
            onClick = onClick as () -> Unit,
            backgroundColor = disabledColor,
            content = CommentarySingletons.replyButtonContent
        ) }

        // Closes the trace section opened at the start, under the same condition.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
