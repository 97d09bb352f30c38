/*
 * Draws the Landing pop-up while its AnimatedVisibility is shown, passing isEditMode as the
 * dialog's review flag. One action only hides the pop-up; the other hides it and finishes the
 * activity, leaving the flow.
 */
package customfeed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

internal class ReviewBannerContent(
    private val presenter: CustomFeedPresenter,
    private val showPopUpDialog: MutableState<Boolean>
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        val isReview = presenter.viewModel.isEditMode
        presenter.PopUpDialog(
            isReview,
            { hideReviewBanner(showPopUpDialog) },
            { hideAndFinish(presenter, showPopUpDialog) },
            composer,
            48
        )
    }

    private fun hideReviewBanner(showPopUpDialog: MutableState<Boolean>): Unit {
        showPopUpDialog.value = false
    }

    /**
     * The flag is cleared before finish, so the pop-up state is already hidden when the activity
     * closes.
     */
    private fun hideAndFinish(presenter: CustomFeedPresenter, showPopUpDialog: MutableState<Boolean>): Unit {
        showPopUpDialog.value = false
        presenter.activity.finish()
    }
}
