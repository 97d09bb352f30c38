/*
 * Turns the feedback events posted by item actions into on-screen feedback for one activity's
 * content view, working as an RxJava consumer subscribed in FeedItemActions.subscribeToMuteEvents.
 * Thank-you and flagged events show a short message. A muted source shows a banner whose undo
 * unmutes the domain.
 */
package flipboard.gui.section

import extensions.KeyUtils
import ui.FeedUtils

import android.view.View

import flipboard.activities.FlipboardActivity
import flipboard.core.R
import flipboard.gui.InfoBanner
import flipboard.service.FlipboardService

import io.reactivex.rxjava3.functions.Consumer

internal class ItemActionObserver(
    private val view: View,
    private val activity: FlipboardActivity,
    private val service: FlipboardService
): Consumer<FlipboardService.FeedbackEvent> {
    /**
     * Messages are shown against the view and activity given at construction.
     */
    private fun showDoneAlert(message: Int) {
        FeedUtils.showFeedbackMessage(view, activity, message, null)
    }

    override fun accept(event: FlipboardService.FeedbackEvent) {
        onFeedbackEvent(event)
    }

    fun onFeedbackEvent(event: FlipboardService.FeedbackEvent) {
        when (event.type) {
            FlipboardService.FeedbackType.DISINTEREST, FlipboardService.FeedbackType.OFF_TOPIC, FlipboardService.FeedbackType.REPORT_PAYWALL -> {
                showDoneAlert(R.string.thank_you_feedback)
            }
            FlipboardService.FeedbackType.FLAGGED_ITEM -> {
                showDoneAlert(R.string.hidden_item_text_marked_inappropriate)
            }
            // Undo unmutes the domain and posts UNMUTED_SOURCE. That type falls in the else branch
            // below, so posting it here shows no further message.
            FlipboardService.FeedbackType.MUTED_ITEM -> {
                val title = KeyUtils.format(activity.getString(R.string.source_muted_title_format), event.item.getSourceDomain())
                val message = KeyUtils.format(activity.getString(R.string.source_muted_subtitle_format), event.item.getSourceDomain())
                val banner = InfoBanner.create(activity, title, message)
                banner.setDismissText(R.string.hint_flip_directions_dismiss)
                banner.setAction(R.string.undo_button) {
                    service.unmuteDomains(listOf(event.item.getSourceDomain()))
                    service.feedbackEvents.post(FlipboardService.FeedbackEvent(FlipboardService.FeedbackType.UNMUTED_SOURCE, event.item))
                }
                banner.show()
            }
            else -> {}
        }
    }
}
