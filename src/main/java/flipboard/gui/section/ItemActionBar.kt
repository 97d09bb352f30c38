/*
 * Shows the action row for one feed item and keeps its like, comment and share counts current. The
 * bind method sets the item and section, configures each core action state, picks an attribution
 * mode, builds a linked caption through bindCaption, and wires clicks to FeedActionsHandler.
 * Observer registration follows the window: the item observer is held only while attached and only
 * when observesItem is true, and bind, onAttachedToWindow and onDetachedFromWindow share that
 * flag. onMeasure decides on each pass whether the caption fits, and setInverted restyles the
 * children only when the value changes.
 */
package flipboard.gui.section

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import flipboard.core.R
import flipboard.gui.FLChameleonImageView
import flipboard.gui.FLTextView
import flipboard.gui.bindView
import flipboard.gui.decorations.CommentBoxDecorationView
import flipboard.model.ConfigService
import flipboard.model.FeedItem
import flipboard.model.toValidSectionLink
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.ShareUtils
import utilities.ToastUtils
import util.asActivity
import util.setInvertedColors
import ui.toSpannedWithLinks

/**
 * Action bar under a feed item: core actions, a more button, an attribution row and an optional
 * caption. A rebind while attached moves the item observer to the new item.
 */
class ItemActionBar(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private val coreActionsBar by bindView<CoreActionsBar>(R.id.item_action_bar_core_actions_bar)
    private val moreButton by bindView<FLChameleonImageView>(R.id.item_action_bar_more_button)
    val attribution by bindView<ItemActionBarAttribution>(R.id.item_action_bar_attribution)
    private val captionView by bindView<FLTextView>(R.id.item_action_bar_caption)
    val commentBoxDecorationView by bindView<CommentBoxDecorationView>(R.id.item_action_bar_comment_box)

    var item: FeedItem? = null
    var section: Section? = null
    private var configService: ConfigService? = null
    private var inverted = false
    /**
     * Chosen per item in bind. The attach and detach callbacks read it, so it must describe the
     * item the observer was actually added to.
     */
    private var observesItem = false
    /**
     * One instance is reused across rebinds, so removeObserver always receives the same object
     * that addObserver was given.
     */
    private val itemObserver = ItemActionBarObserver(this)

    /**
     * bindCaption and onMeasure both write this. onMeasure runs later, so the final decoration
     * visibility matches whether the caption is shown.
     */
    var showCommentBoxDecoration = false
        set(showCommentBoxDecoration) {
            field = showCommentBoxDecoration
            commentBoxDecorationView.visibility = if (showCommentBoxDecoration) View.VISIBLE else View.GONE
        }

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.item_action_bar, this)
        orientation = VERTICAL
        setBackgroundResource(R.drawable.rich_item_grey_selector)
    }

    /**
     * The text is dropped when originalItem is retweet text, but the decoration flag still follows
     * whether text was passed. The listener is cleared unless item, section and text are all
     * present, so a recycled view keeps no stale click target.
     */
    fun bindCaption(originalItem: FeedItem?, text: CharSequence?) {
        captionView.text = if (originalItem == null || !originalItem.isRetweetText) text else null
        showCommentBoxDecoration = text != null
        val sec = section
        if (originalItem != null && sec != null && text != null) {
            captionView.setOnClickListener { FeedActionsHandler.handleComment(FeedActionContext(asActivity(), sec, "layout_item"), CommentInfo(originalItem, launchToConversation = true)) }
        } else {
            captionView.setOnClickListener(null)
        }
    }

    fun bind(section: Section, item: FeedItem, itemView: View) {
        // Uses the old item and the old observesItem flag before either is replaced. When
        // detached, onDetachedFromWindow has already removed the observer.
        if (isAttachedToWindow && observesItem) this.item?.removeObserver(itemObserver)
        this.item = item
        this.section = section

        val service: String = item.socialServiceName() ?: "flipboard"
        configService = FlipboardManager.instance.getConfigService(service)

        // The type must be set before the states below are read. The more button later checks it
        // for EXTERNAL or MASTODON.
        coreActionsBar.coreActionStates.type = CoreActionStates.fromServiceId(ShareUtils.getServiceId(item) ?: "flipboard")
        val coreActionStates = coreActionsBar.coreActionStates

        coreActionStates.likeState.isEnabled = item.isLikeableByUser(FlipboardManager.instance.getUser())
        coreActionStates.likeState.isCountVisible = !section.shouldHideCounts()
        // The alternate like style applies only to likeable items from the "activity" service.
        coreActionStates.likeState.isAlternate = item.isLikeable && item.service == "activity"
        coreActionStates.commentState.isEnabled = true
        coreActionStates.shareState.isEnabled = item.canShareLink
        coreActionStates.shareState.isCountVisible = !section.shouldHideCounts()
        coreActionStates.urlShareState.isEnabled = item.canShareUrl()
        applyInvertedStyle()
        // Only items with a social activity id, or from the "flipboard" service, are observed and
        // have their counts filled in.
        observesItem = item.socialActivityId != null || item.service == "flipboard"
        if (observesItem) {
            // When not attached, onAttachedToWindow adds the observer later. The counts are filled
            // in now either way.
            if (isAttachedToWindow) item.addObserver(itemObserver)
            updateActionCounts(item)
        }

        // Three cases: item attribution, status attribution, or none. The last case leaves
        // imageAttribution and the caption null.
        var imageAttribution: FeedItem?
        val captionText: String?
        if (item.hasItemActionBarAttribution()) {
            attribution.visibility = View.VISIBLE
            imageAttribution = attribution.bindAttribution(section, item)
            captionText = if (imageAttribution != null) imageAttribution.getText() else null
            // If image attribution shows generic caption for this item, ignore it.
            if (item.isImage() && item.getTitle() == captionText) {
                imageAttribution = null
            }
        } else if (item.isStatus) {
            attribution.visibility = View.VISIBLE
            imageAttribution = attribution.bindStatus(section, item)
            captionText = if (imageAttribution != null) imageAttribution.getText() else null
            // If status attribution is this item instead of a children or parent item, ignore it.
            if (item === imageAttribution) {
                imageAttribution = null
            }
        } else {
            // INVISIBLE rather than GONE keeps the attribution's layout space when it has no
            // content.
            attribution.visibility = View.INVISIBLE
            imageAttribution = null
            captionText = null
        }

        // A caption is built only when an attribution item survived the checks above and has text.
        // Section links that do not convert to valid links are dropped before linking.
        val captionString: CharSequence? = if (imageAttribution != null && captionText != null) {
            val validSectionLinks = imageAttribution.getSectionLinks()?.mapNotNull { it.toValidSectionLink() }

            captionText.toSpannedWithLinks(validSectionLinks,
                    ToastUtils.getColor(context, R.color.link_blue),
                    null,
                    false,
                    section.linkContext()) { FeedActionsHandler.openSectionLink(context, it, "layout") }
        } else {
            null
        }
        bindCaption(imageAttribution, captionString)

        // Each lambda runs at click time, so the activity and the info objects are created only
        // when an action fires.
        coreActionsBar.onCoreActionClick = FeedActionsHandler.createActionDispatcher(
                { FeedActionContext(asActivity(), section, "layout") },
                { LikeInfo(item, view = itemView) },
                { CommentInfo(item, item.isStatus) },
                { FlipInfo(item, topicName = item.topicName) },
                { ShareInfo(item) },
                { FlipInfo(item, item.service, item.topicName) },
                { MastodonBoostInfo(item) }
        )
        // For EXTERNAL and MASTODON types, opening the item forces the external link.
        moreButton.setOnClickListener { v -> FeedActionsHandler.handleOpen(FeedActionContext(asActivity(), section, "layout"), OpenSectionInfo(item, v, isForceExternalLink = coreActionsBar.coreActionStates.type == CoreActionStates.EXTERNAL || coreActionsBar.coreActionStates.type == CoreActionStates.MASTODON)) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Counts are refreshed on attach because changes made while detached reached no observer.
        if (observesItem) {
            item?.let {
                it.addObserver(itemObserver)
                updateActionCounts(it)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (observesItem) {
            item?.removeObserver(itemObserver)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // show the caption only if there is enough height and the caption has text
        val minimumScrollHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, resources.displayMetrics)
        val showCaption = MeasureSpec.getSize(heightMeasureSpec) > minimumScrollHeight && captionView.text.isNotEmpty()
        captionView.visibility = if (showCaption) View.VISIBLE else View.GONE
        // This overrides the value bindCaption set, so the decoration hides together with the
        // caption.
        showCommentBoxDecoration = showCaption
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun updateActionCounts(item: FeedItem) {
        val coreActionStates = coreActionsBar.coreActionStates
        val counts = item.commentary
        // The section's hide-counts setting is passed to the count functions. A null section
        // counts as not hiding.
        coreActionStates.likeState.count = counts.likeCount(section?.shouldHideCounts() ?: false)
        coreActionStates.likeState.isSelected = item.isLiked
        coreActionStates.commentState.count = counts.commentCount()
        coreActionStates.shareState.count = counts.shareCount(section?.shouldHideCounts() ?: false)
    }

    private fun applyInvertedStyle() {
        coreActionsBar.setBackgroundAlwaysDark(inverted)
        moreButton.setInvertedColors(inverted, false)
    }

    /**
     * Returns early when the value is unchanged. bind also calls applyInvertedStyle with the
     * current value, so a rebound view keeps its core bar and more button style.
     */
    fun setInverted(inverted: Boolean) {
        if (inverted != this.inverted) {
            this.inverted = inverted
            applyInvertedStyle()
            val captionColor = if (inverted) {
                ToastUtils.getColor(context, R.color.white)
            } else {
                ToastUtils.getThemeColor(context, R.attr.textPrimary)
            }
            attribution.setInverted(this.inverted)
            captionView.setTextColor(captionColor)
            captionView.applyInverted(inverted)
            commentBoxDecorationView.setInverted(inverted)
        }
    }

    /**
     * A static entry point that refreshes one bar's counts from a changed item, giving outside
     * callers access to the private updateActionCounts.
     */
    companion object {
        @JvmStatic
        fun onItemChanged(v: ItemActionBar, item: FeedItem) = v.updateActionCounts(item)
    }
}
