/*
 * A function object used as the mention-suggestion click callback. It adds the tapped mention to
 * the mentions view model's input, then forwards the resulting full input text to the comment view
 * model.
 */
package app.commentary

import com.flipboard.data.models.Mention

/**
 * Inserts the tapped mention and passes the updated input to the comment view model.
 */
internal class MentionSuggestionClickHandler(
    private val presenter: CommentaryPresenter,
) : (Mention) -> Unit {
    override fun invoke(it: Mention) {
        // The mention must be handled first so that the content read next already contains it.
        presenter.mentionsViewModel.addMention(it, false)
        presenter.commentViewModel.onCommentTextChanged(presenter.mentionsViewModel.inputState.value.text)
    }
}
