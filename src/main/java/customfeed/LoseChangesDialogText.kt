/*
 * Shows the body text of the exit dialog as one plain text whose wording depends on hasChanges. No
 * color or style is set.
 */
package customfeed

import compose.bridge.MaterialText

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Body text of the dialog shown when leaving the custom feed flow without saving.
 */
class LoseChangesDialogText(
    private val hasChanges: Boolean
) : (Composer, Int) -> Unit {

    override fun invoke(p1: Composer, p2: Int) {
        content(p1, p2)
    }

    fun content(composer: Composer, changed: Int) {
        // The mask 3 keeps bits 0 and 1. For example, changed = 2 with skipping holding reuses the
        // previous text, while changed = 3 always emits it again.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-11987253, changed, -1, "com.flipboard.customFeed.CustomFeedPresenter.ShowLoseChangesOnExitDialog.<anonymous> (CustomFeedPresenter.kt:1281)")
            }
            // When hasChanges is true, the text asks about saving changes. When it is false, it
            // asks about creating the feed.
            val text = if (hasChanges) "You have unsaved changes to your custom feed, do you want to save before you exit?" else "Your new custom feed is not yet created, do you want to create it before you exit?"
            MaterialText.text(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
