/*
 * Handles a click on a commentary's like toggle. It flips the liked flag in the presenter's view
 * model and in the remembered UI state, so the two agree after each click.
 */
package app.commentary

import androidx.compose.runtime.MutableState
import com.flipboard.data.models.Commentary
import flipboard.gui.section.FeedActionsHandler

class ToggleCommentaryAction(
    private val fediverse: Boolean,
    private val presenter: CommentaryPresenter,
    private val commentary: Commentary,
    private val likedState: MutableState<Boolean>
) : Function0<Unit> {

    override fun invoke() = toggle()

    /**
     * For fediverse items this only shows the federation education and leaves the like state
     * untouched.
     */
    fun toggle() {
        if (fediverse) {
            FeedActionsHandler.showLikeFederationEdu(CommentaryPresenter.getHostActivity(presenter))
            return
        }
        val viewModel = CommentaryPresenter.getCommentViewModelOf(presenter)
        // A commentary with a null id throws here.
        val commentaryId = commentary.id!!
        // Both writes negate the value read before the UI state is updated, so the view model and
        // the state get the same new value, with the view model written first.
        viewModel.setLiked(commentaryId, !CommentaryPresenter.isLiked(likedState))
        CommentaryPresenter.setLiked(likedState, !CommentaryPresenter.isLiked(likedState))
    }
}
