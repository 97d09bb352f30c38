/*
 * Draws the body text of the toxic comment dialog. It fills the guidelines URL from the
 * presenter's comment view model into a localized confirmation message.
 */
package app.commentary

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.platform.LocalContext
import design.BodyText
import flipboard.core.R

/**
 * Body text of the toxic comment confirmation dialog.
 */
@OptIn(InternalComposeApi::class)
internal class ToxicCommentDialogText(
    private val presenter: CommentaryPresenter,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Renders unless the low two flag bits equal 2 and the composer is skipping, in which case
        // the whole group is skipped.
        if ((changed and 0x3) != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) androidx.compose.runtime.traceEventStart(
                -969615329, changed, -1,
                "com.flipboard.commentary.CommentaryPresenter.DisplayToxicCommentDialogIfPresent.<anonymous>.<anonymous> (CommentaryPresenter.kt:779)"
            )
            // Fetched on every render that is not skipped, so the message uses the URL current at
            // that moment.
            val guidelinesUrl = presenter.commentViewModel.communityGuidelinesUrl.invoke()
            BodyText(
                composer.consume(LocalContext).getString(R.string.toxic_comment_confirmation_message, guidelinesUrl),
                0, 0L, composer, 0, 6
            )
            if (isTraceInProgress()) {
                androidx.compose.runtime.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
