/*
 * Lays out four equal-width text buttons and draws them from coreActionStates. Any change to a
 * state value calls render through onChanged. render rewrites every button's label, count, enabled
 * and selected flags and alpha, so callers change the bar only through coreActionStates.
 * flipAction decides both the flip button's label and the action its tap reports, so the state's
 * type switches both together.
 */
package flipboard.gui.section

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import flipboard.core.R
import flipboard.service.FlipboardManager

/**
 * The row of core action buttons (like, comment, flip, share) of an item's action bar. A tap
 * calls [onCoreActionClick] with the action, whether it is a reply, and whether the federation
 * education should show instead.
 */
class CoreActionsBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val coreActionStates = CoreActionStates()
    var onCoreActionClick: (FeedActionType, Boolean, Boolean) -> Unit = { _, _, _ -> }

    // A fediverse like needs federation; until the user allows federated likes, the tap asks for the education.
    private val likeButton = addButton { onCoreActionClick(FeedActionType.LIKE, false, coreActionStates.likeState.isAlternate && !FlipboardManager.instance.user.allowsFederatedLikes()) }
    /**
     * Property initializers run in declaration order, so the buttons are added left to right:
     * like, comment, flip, share.
     */
    private val commentButton = addButton { onCoreActionClick(FeedActionType.COMMENT, false, false) }
    private val flipButton = addButton { onCoreActionClick(flipAction(), false, false) }
    private val shareButton = addButton { onCoreActionClick(FeedActionType.SHARE, false, false) }

    init {
        orientation = HORIZONTAL
        // The hook is set before the first render. The initial draw shows the default states:
        // every button disabled and no counts.
        coreActionStates.onChanged = ::render
        render()
    }

    fun setBackgroundAlwaysDark(alwaysDark: Boolean) {
        // A null background removes any colour set earlier, so the bar shows what lies behind it.
        if (alwaysDark) setBackgroundColor(Color.BLACK) else background = null
    }

    /** The flip button reposts on an external service and boosts on Mastodon. */
    private fun flipAction() = when (coreActionStates.type) {
        CoreActionStates.EXTERNAL -> FeedActionType.EXTERNAL_REPOST
        CoreActionStates.MASTODON -> FeedActionType.MASTODON_BOOST
        else -> FeedActionType.FLIP
    }

    private fun addButton(onClick: () -> Unit) = TextView(context).also {
        it.gravity = Gravity.CENTER
        // The padding is 24 raw pixels, not dp.
        it.setPadding(0, 24, 0, 24)
        it.setOnClickListener { onClick() }
        // Width 0 with weight 1 gives every button an equal share of the row.
        addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    private fun render() {
        val states = coreActionStates
        // The label switches to the liked string when selected. The count shows only when the like
        // state allows it.
        show(likeButton, states.likeState, if (states.likeState.isSelected) R.string.item_was_liked_state else R.string.like_button, states.likeState.isCountVisible)
        // The comment count is always allowed to show, as long as it is above zero.
        show(commentButton, states.commentState, R.string.comment_button, true)
        val flipLabel = when (flipAction()) {
            FeedActionType.EXTERNAL_REPOST -> R.string.repost_button
            FeedActionType.MASTODON_BOOST -> R.string.boost_button
            else -> R.string.flip_button
        }
        // The flip button reads shareState.
        show(flipButton, states.shareState, flipLabel, states.shareState.isCountVisible)
        // The share button never shows a count.
        show(shareButton, states.urlShareState, R.string.share_button, false)
    }

    private fun show(button: TextView, state: CoreActionStates.ActionState, labelRes: Int, countVisible: Boolean) {
        val label = context.getString(labelRes)
        // The count is appended only when above zero. For example, a count of 12 with the like
        // label reads as the label followed by 12, and a count of 0 shows the label alone.
        button.text = if (countVisible && state.count > 0) "$label ${state.count}" else label
        button.isEnabled = state.isEnabled
        button.isSelected = state.isSelected
        // Half transparent when the state is alternate or disabled, otherwise fully opaque.
        button.alpha = if (state.isAlternate || !state.isEnabled) 0.5f else 1f
    }
}
