package app.commentary

import com.flipboard.data.models.Commentary

class CommonClickAction(
    private val onAction: Function2<CommentAction, Boolean, Unit>,
    private val commentary: Commentary,
    private val fediverse: Boolean
) : Function0<Unit> {

    override fun invoke() = invokeCallback()

    /**
     * Shares the commentary with its own text as the body, plus the fediverse flag.
     */
    fun invokeCallback() {
        onAction(CommentAction.Share(commentary, commentary.text), fediverse)
    }
}
