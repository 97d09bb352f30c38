package customfeed

import N.I0_2

import T.n_2

/**
 * Body text of the dialog shown when leaving the custom feed flow without saving.
 */
class LoseChangesDialogText(
    private val hasChanges: Boolean
) : (n_2, Int) -> Unit {

    override fun invoke(p1: n_2, p2: Int) {
        content(p1, p2)
    }

    fun content(composer: n_2, changed: Int) {
        // Mask 3 keeps bits 0 and 1, and the first branch needs exactly 2 there. For example,
        // changed = 6 gives 6 and 3 = 2.
        if ((changed and 3) == 2 && composer.i()) {
            composer.K()
        } else {
            if (T.q_2.J()) {
                T.q_2.S(-11987253, changed, -1, "com.flipboard.customFeed.CustomFeedPresenter.ShowLoseChangesOnExitDialog.<anonymous> (CustomFeedPresenter.kt:1281)")
            }
            // hasChanges chooses between an existing feed with edits (asking to save) and a feed
            // not yet created (asking to create).
            val text = if (hasChanges) "You have unsaved changes to your custom feed, do you want to save before you exit?" else "Your new custom feed is not yet created, do you want to create it before you exit?"
            I0_2.b(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            if (T.q_2.J()) {
                T.q_2.R()
            }
        }
    }
}
