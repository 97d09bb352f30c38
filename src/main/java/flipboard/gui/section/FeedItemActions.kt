/*
 * Builds the action sheets shown for a feed item (the overflow menu, the show-less tuning menu and
 * the report menus) and carries out what the user picks there. Menu builders add rows whose click
 * lambdas call small private handlers, which pass the work to FeedActionsHandler, ShareUtils, the
 * service, or flap API calls subscribed on the IO scheduler. The show-less menu keeps its choices
 * in sets and Ref holders created per sheet and shared with BoardTopicHandler,
 * BoardsResponseHandler and the row callbacks; nothing is sent until Done runs
 * applyShowLessChanges. Most outcomes are logged as usage events, and some post FeedbackEvents
 * that ItemActionObserver turns into on-screen feedback.
 */
package flipboard.gui.section

import customfeed.CustomFeedTuningPresenter
import customfeed.WebdomainHelper

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import ui.ActionItemViewHolder
import ui.ActionSheet
import ui.FeedUtils
import ui.ItemUtils
import ui.WebPageUtils
import ui.formatTopicName
import ui.toSpannedWithLinks

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import com.flipboard.data.models.ValidSectionLink

import extensions.KeyUtils
import rxutils.RxUtils

import flipboard.activities.FlipboardActivity
import flipboard.core.R
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.model.toValidSectionLink
import flipboard.service.ConfigSettings
import flipboard.service.FlipboardManager
import flipboard.service.FlipboardService
import flipboard.service.RemoteSettings
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.toolbox.usage.UsageEvent.CommonEventData
import flipboard.toolbox.usage.UsageEvent.EventAction
import flipboard.toolbox.usage.UsageEvent.EventCategory
import flipboard.toolbox.usage.UsageEvent.MethodEventData
import flipboard.util.ImageSaver
import flipboard.util.ShareUtils

import utilities.ToastUtils

import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.ObjectRef

import features.CustomFeeds

import observers.ObserverAdapter
import rx.SocialActivityObservable

import flipboard.toolbox.usage.UsageEventFactory

object FeedItemActions {

    /**
     * Logs the tap, then builds the overflow sheet row by row; the order of the checks below is
     * the order in which rows appear. Every handler gets the nav-from value layout_overflow. The
     * header is the item's reason text whenever getReasonSequence returns one.
     */
    @JvmStatic
    fun showItemOverflowMenu(
        activity: FlipboardActivity,
        anchor: View,
        item: FeedItem,
        section: Section,
        showLike: Boolean,
        showFlip: Boolean,
        showShare: Boolean,
        isCompact: Boolean,
        isNavFromItemPromoted: Boolean
    ) {
        val event = UsageEventFactory.create(EventCategory.item, EventAction.tap_item_overflow, section, item, null)
        event.submit()

        val sheet = ActionSheet.create(activity)
        val reasonStr = getReasonSequence(activity, item, section, "layout_overflow")
        if (reasonStr != null) {
            sheet.setHeader(reasonStr)
        }

        // Service-specific rows appear only for third-party items whose service the user is
        // connected to, and only when that service's config has a display name.
        if (item.isFromThirdPartyService() &&
            FlipboardManager.flipboard().service().isConnectedTo(item.getService())
        ) {
            val configService = FlipboardManager.flipboard().getConfigService(item.getService())
            val serviceName = configService?.displayName()
            if (serviceName != null) {
                // Boost, bookmark and follow act on the flipped item when one is attributed,
                // otherwise on the item itself. That item's service icon URL is passed as the
                // subtitle of each of these rows.
                val originalItem = item.getFlipAttributionItem() ?: item
                val boostIcon = FlipboardManager.flipboard().getServiceIconUrl(originalItem.getService(), originalItem.getActivityPubServiceDomain())
                if (item.isFromActivityPub()) {
                    sheet.addTextItem(activity.getString(R.string.social_action_boost_on_service_format, serviceName), icon = ToastUtils.getDrawable(activity, R.drawable.ic_boost_thin), subtitle = boostIcon, onClick = { handleBoostOverflow(activity, section, "layout_overflow", item, it) })
                }
                if (item.isFromActivityPub()) {
                    // The bookmarked state is read once, when the sheet is built, so the label,
                    // the icon and the direction of the toggle all reflect that moment.
                    val wasBookmarked = originalItem.isBookmarked()
                    val bookmarkStrId = if (wasBookmarked) R.string.social_action_bookmarked_on_service_format else R.string.social_action_bookmark_on_service_format
                    val bookmarkCompoundIcon = if (wasBookmarked) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark
                    sheet.addTextItem(activity.getString(bookmarkStrId, serviceName), icon = ToastUtils.getDrawable(activity, bookmarkCompoundIcon), subtitle = boostIcon, onClick = { toggleBookmark(wasBookmarked, originalItem, it) })
                }
                if (item.isFromBluesky() || item.isFromActivityPub()) {
                    // The author comes from the original of the attributed item; without an author
                    // section link no follow row is added.
                    val targetUser = originalItem.findOriginal().getAuthorSectionLink()
                    if (targetUser != null) {
                        sheet.addTextItem(activity.getString(R.string.social_action_follow_user_on_service_format, targetUser.authorDisplayName, serviceName), icon = ToastUtils.getDrawable(activity, R.drawable.find_friends), subtitle = boostIcon, onClick = { followAuthor(targetUser, item, it) })
                    }
                }
            }
        }

        // Like needs both the caller's showLike and the item allowing the current user to like it.
        // The label and heart icon show whether the item is already liked.
        if (showLike && item.isLikeableByUser(FlipboardManager.flipboard().getUser())) {
            val isLiked = item.isLiked()
            val stringId = if (isLiked) R.string.item_was_liked_state else R.string.like_button
            sheet.addItem(stringId, iconRes = if (isLiked) R.drawable.ic_blnc_heart_filled else R.drawable.ic_blnc_heart, iconTintRes = if (isLiked) android.R.color.transparent else 0, onClick = { likeItem(activity, section, "layout_overflow", item, anchor, it) })
        }

        // && binds tighter than ||, so the condition reads: no Flint ad, and either show-less
        // tuning is on for this section or the item can be muted. With asAction true the mute row
        // is a direct action. Tapping it calls muteFromOverflow at once with one flag set: domain
        // when the item can be muted, otherwise author.
        if (item.getFlintAd() == null && (FlipboardManager.flipboard().isShowLessMenuEnabled() && section.supportsShowLessTuning() || item.getCanMute())) {
            sheet.addItem(R.string.show_less_like_this, iconRes = R.drawable.ic_show_less_like_this, onClick = { showLessLikeThis(activity, item, section, reasonStr, "layout_overflow", it) })
            addMuteDomainRow(activity, sheet, item, true) { isDomainFlagged, isSubscriberFlagged ->
                muteFromOverflow(item, section, isDomainFlagged, isSubscriberFlagged)
            }
        }

        // Pinning is offered only when the remote setting is on, the section is a magazine owned
        // by the current user, and the item is not promoted. The label follows the item's current
        // pinned flag.
        if (RemoteSettings.get().getEnableVenetiaMagazineAdvancement() && section.isMagazine() && section.isOwnedBy(FlipboardManager.flipboard().service()) && !item.isPromoted()) {
            sheet.addItem(if (item.getPinned()) R.string.item_action_unpin else R.string.item_action_pin, iconRes = if (item.getPinned()) R.drawable.ic_blnc_pinned_filled else R.drawable.ic_blnc_pin, onClick = { togglePin(item, section, activity, it) })
        }
        if (showFlip && item.canShareUrl()) {
            sheet.addItem(R.string.action_sheet_flip_item_into_magazine, iconRes = R.drawable.ic_blnc_flip, onClick = { addToMagazine(activity, section, "layout_overflow", item, sheet, it) })
        }
        if (showShare && item.canShareUrl()) {
            sheet.addItem(R.string.share_button, iconRes = R.drawable.ic_blnc_share, onClick = { shareItem(activity, section, "layout_overflow", isNavFromItemPromoted, item, it) })
        }
        sheet.addItem(R.string.view_on_web_popover, iconRes = R.drawable.ic_open_in_new, onClick = { viewOnWeb(activity, item, section, "layout_overflow", it) })
        // Copy link appears only when the item has a source URL and RxUtils.toShareableUrl yields
        // a non-null link; that link is what gets copied.
        item.getSourceURL()?.let { url -> RxUtils.toShareableUrl(url)?.let { link -> sheet.addItem(R.string.copy_link_button, iconRes = R.drawable.ic_link, onClick = { copyLink(activity, link, it) }) } }
        if (ItemUtils.canSaveImage(item)) {
            sheet.addItem(R.string.save_image_to_device, iconRes = R.drawable.icon_download, onClick = { saveImage(activity, item, section, it) })
        }
        sheet.addItem(R.string.flag_inappropriate, iconRes = R.drawable.ic_report, onClick = { flagInappropriate(activity, item, section, "layout_overflow", it) })
        // Removal needs ownership of the section or authorship of the item, plus a removable id
        // from FeedUtils. Promote-to-cover further needs section ownership and a non-status item.
        val isUserOwned = section.isOwnedBy(FlipboardManager.flipboard().service())
        val isAuthored = item.isAuthor(FlipboardManager.flipboard().service())
        val removableItemId = FeedUtils.getRemovableItemId(section, item)
        if ((isUserOwned || isAuthored) && removableItemId != null) {
            sheet.addItem(if (section.isGroup()) R.string.action_sheet_remove_from_group else R.string.action_sheet_remove, iconRes = R.drawable.ic_remove_circle_outline, onClick = { removeFromGroup(activity, item, section, it) })
            if (isUserOwned && !item.isStatus()) {
                sheet.addItem(R.string.action_sheet_promote_to_cover, iconRes = R.drawable.ic_add_photo_alternate, onClick = { promoteToCover(item, section, "layout_overflow", it) })
            }
        }
        sheet.show()
    }

    /**
     * Pinning sends the magazine target and the item id; unpinning sends only the target. The
     * item's local pinned flag is not changed here but by PinItemCallback on success.
     */
    private fun togglePin(feedItem: FeedItem, section: Section, activity: FlipboardActivity, it: ActionItemViewHolder) {
        val callback = PinItemCallback(feedItem, section, activity)
        if (!feedItem.getPinned()) {
            FlipboardManager.flipboard().service().pinItem(section.getMeta().getMagazineTarget(), feedItem.getId(), callback)
        } else {
            FlipboardManager.flipboard().service().unpinItem(section.getMeta().getMagazineTarget(), callback)
        }
    }

    /**
     * Among the overflow handlers, only this one dismisses the sheet itself, after handing the
     * flip to FeedActionsHandler.
     */
    private fun addToMagazine(activity: FlipboardActivity, section: Section, navFrom: String, feedItem: FeedItem, sheet: ActionSheet, it: ActionItemViewHolder) {
        val context = FeedActionContext(activity, section, navFrom)
        val flipInfo = FlipInfo(feedItem)
        FeedActionsHandler.handleFlip(context, flipInfo)
        sheet.dismiss()
    }

    private fun shareItem(activity: FlipboardActivity, section: Section, navFrom: String, isNavFromItemPromoted: Boolean, feedItem: FeedItem, it: ActionItemViewHolder) {
        val context = FeedActionContext(activity, section, navFrom, isNavFromItemPromoted)
        val shareItem = ShareInfo(feedItem)
        FeedActionsHandler.handleShare(context, shareItem)
    }

    private fun viewOnWeb(activity: FlipboardActivity, feedItem: FeedItem, section: Section, navFrom: String, it: ActionItemViewHolder) {
        // Opens the item in the browser, records its source domain with WebdomainHelper, and logs
        // tap_view_on_web tagged with the item's service and nav-from.
        ShareUtils.openInBrowser(activity, feedItem)
        WebdomainHelper.addEvent(activity, feedItem.sourceDomain)
        val viewOnWebEvent = UsageEventFactory.create(
            EventCategory.item, EventAction.tap_view_on_web, section, feedItem, feedItem.getService())
        viewOnWebEvent[CommonEventData.nav_from] = navFrom
        viewOnWebEvent.submit()
    }

    private fun copyLink(activity: FlipboardActivity, link: String, it: ActionItemViewHolder) {
        ToastUtils.copyToClipboard(activity, link, R.string.copied_link_to_clipboard)
    }

    private fun saveImage(activity: FlipboardActivity, feedItem: FeedItem, section: Section, it: ActionItemViewHolder) {
        ImageSaver.saveImage(activity, feedItem, section)
    }

    private fun flagInappropriate(activity: FlipboardActivity, feedItem: FeedItem, section: Section, navFrom: String, it: ActionItemViewHolder) {
        reportMenu(activity, feedItem, section, navFrom)
    }

    private fun removeFromGroup(activity: FlipboardActivity, feedItem: FeedItem, section: Section, it: ActionItemViewHolder) {
        ShareUtils.removeItem(activity, feedItem, section)
    }

    private fun promoteToCover(feedItem: FeedItem, section: Section, navFrom: String, it: ActionItemViewHolder) {
        ShareUtils.promoteItemToCover(feedItem, section, MethodEventData.overflow_menu, navFrom)
    }

    private fun handleBoostOverflow(activity: FlipboardActivity, section: Section, navFromLayoutOverflow: String, feedItem: FeedItem, it: ActionItemViewHolder) {
        val feedActionContext = FeedActionContext(activity, section, navFromLayoutOverflow)
        val boostInfo = MastodonBoostInfo(feedItem)
        FeedActionsHandler.handleMastodonBoost(feedActionContext, boostInfo)
    }

    /**
     * Calls unbookmark or bookmark on the IO scheduler, depending on the state captured when the
     * sheet was built. The local bookmarked flag is updated only in doOnComplete, so a call that
     * errors leaves it as it was.
     */
    private fun toggleBookmark(originalItemWasBookmarked: Boolean, originalItem: FeedItem, it: ActionItemViewHolder) {
        if (originalItemWasBookmarked) {
            RxUtils.subscribeOnIo(FlipboardManager.flipboard().flapClient().api().unbookmark(originalItem.getSocialActivityId(), FlipboardManager.flipboard().service().uid).doOnComplete { clearBookmark(originalItem) }).subscribe(ObserverAdapter())
        } else {
            RxUtils.subscribeOnIo(FlipboardManager.flipboard().flapClient().api().bookmark(originalItem.getSocialActivityId(), FlipboardManager.flipboard().service().uid).doOnComplete { setBookmark(originalItem) }).subscribe(ObserverAdapter())
        }
    }

    private fun clearBookmark(originalItem: FeedItem) {
        originalItem.setBookmarked(false)
    }

    private fun setBookmark(originalItem: FeedItem) {
        originalItem.setBookmarked(true)
    }

    private fun followAuthor(targetUser: FeedSectionLink, feedItem: FeedItem, it: ActionItemViewHolder) {
        // Follows the author's userID on the shown item's service, not on the service of the
        // attributed item the author came from.
        RxUtils.subscribeOnIo(FlipboardManager.flipboard().flapClient().api().follow(listOf(targetUser.userID), feedItem.getService(), null)).subscribe(ObserverAdapter())
    }

    private fun likeItem(activity: FlipboardActivity, section: Section, navFrom: String, feedItem: FeedItem, view: View, it: ActionItemViewHolder) {
        val context = FeedActionContext(activity, section, navFrom)
        val likeInfo = LikeInfo(feedItem, view = view)
        FeedActionsHandler.handleLike(context, likeInfo)
    }

    private fun showLessLikeThis(activity: FlipboardActivity, feedItem: FeedItem, section: Section, reasonStr: CharSequence?, navFrom: String, it: ActionItemViewHolder) {
        showShowLessMenuWithHeader(activity, feedItem, section, reasonStr, navFrom)
    }

    /**
     * Runs straight from the overflow mute row, with no Done step. A domain mute logs mute_domain
     * and posts MUTED_ITEM, which ItemActionObserver shows as a banner with undo. An author mute
     * goes through muteAuthorProfile. Both are logged with nav-from layout_overflow_root.
     */
    private fun muteFromOverflow(feedItem: FeedItem, section: Section, isDomainFlagged: Boolean, isSubscriberFlagged: Boolean) {
        if (isDomainFlagged) {
            logShowLessEvent(feedItem, section, true, "mute_domain", null, "layout_overflow_root")
            FlipboardManager.flipboard().service().muteDomain(feedItem.getSourceDomain())
            FlipboardManager.flipboard().service().feedbackEvents.post(FlipboardService.FeedbackEvent(FlipboardService.FeedbackType.MUTED_ITEM, feedItem))
        }
        if (isSubscriberFlagged) {
            muteAuthorProfile(feedItem, section, "layout_overflow_root")
        }
    }

    /**
     * Holds a related topic's remote id and title for the off-topic report dialog; the id is what
     * gets flagged, and the title is what is shown and logged.
     */
    class ReportTopic(private val remoteId: String, private val title: String) {
        /**
         * @return the remoteId
         */
        fun getRemoteId(): String {
            return remoteId
        }

        /**
         * @return the title
         */
        fun getTitle(): String {
            return title
        }
    }

    /**
     * Entry point for BoardsResponseHandler once board info has loaded; canRemoveTopics becomes
     * populateSectionMenu's hasBoardId.
     */
    fun showSectionLinks(sectionLinks: List<FeedSectionLink>, context: Context, sheet: ActionSheet, feedItem: FeedItem, topicsToMuteFromFeed: MutableSet<FeedSectionLink>, topicsToMuteFromMute: MutableSet<FeedSectionLink>, followedSections: MutableSet<Section>, isDomainFlagged: BooleanRef, isSubscriberFlagged: BooleanRef, canRemoveTopics: Boolean) {
        populateSectionMenu(sectionLinks, context, sheet, feedItem, topicsToMuteFromFeed, topicsToMuteFromMute, followedSections, isDomainFlagged, isSubscriberFlagged, canRemoveTopics)
    }

    private fun showReportReasonDialog(activity: FlipboardActivity, feedItem: FeedItem, section: Section, navFrom: String, relatedTopics: List<ReportTopic>, it: ActionItemViewHolder) {
        showOffTopicDialog(activity, feedItem, section, navFrom, relatedTopics)
    }

    private fun reportPaywall(feedItem: FeedItem, section: Section, navFrom: String, it: ActionItemViewHolder) {
        // Flags the item as paywall against the item's own report section id, or the current
        // section's remote id when that is null. It then logs a successful show_less with method
        // paywall and posts REPORT_PAYWALL, which ItemActionObserver answers with a thank-you
        // message.
        RxUtils.subscribeOnIo(FlipboardManager.flipboard().flapClient().api().flagItem(feedItem.getSocialActivityId(), feedItem.getSectionIdToReportWhenFlagged() ?: section.getRemoteId(), feedItem.getSourceURL(), "paywall")).subscribe(ObserverAdapter())
        logShowLessEvent(feedItem, section, true, "paywall", null, navFrom)
        FlipboardManager.flipboard().service().feedbackEvents.post(FlipboardService.FeedbackEvent(FlipboardService.FeedbackType.REPORT_PAYWALL, feedItem))
    }

    /**
     * Every choice made in the sheet lives in these per-sheet collections and Ref holders. Row
     * callbacks and the two board handlers write them, and only the Done listener reads them.
     * LinkedHashSet keeps insertion order, so the later API calls and the joined log string follow
     * the order of taps.
     */
    private fun showShowLessMenu(sheet: ActionSheet, context: Context, feedItem: FeedItem, section: Section, navFrom: String) {
        val topicsToMuteFromFeed: MutableSet<FeedSectionLink> = LinkedHashSet()
        val topicsToMuteFromMute: MutableSet<FeedSectionLink> = LinkedHashSet()
        val followedSections: MutableSet<Section> = LinkedHashSet()
        val topicsToUnmuteFromMute: MutableSet<FeedSectionLink> = LinkedHashSet()
        val isDomainFlagged = BooleanRef()
        val isSubscriberFlagged = BooleanRef()
        val boardVersion = IntRef()
        // -1 marks that no board version is known. applyShowLessChanges and onShowLessConfirmed
        // treat the board as editable only after a response has replaced it.
        boardVersion.element = -1
        var canRemoveTopics = false
        val sectionLinks = feedItem.getReason()?.sectionLinks
        var boardTopic: FeedSectionLink? = null
        if (sectionLinks != null) {
            // Topics can be removed only when at least one reason link is a topic. The first link
            // of feed type board, if any, names the board whose topics are listed.
            val hasTopicLink = sectionLinks.any { t -> t?.feedType == "topic" }
            if (sectionLinks.isNotEmpty() && hasTopicLink) {
                canRemoveTopics = true
            }
            boardTopic = sectionLinks.firstOrNull { t -> t?.feedType == "board" }
        }
        var displayedSectionLinks = emptyList<FeedSectionLink>()
        if (sectionLinks != null) {
            // Board links are never shown as rows; every other reason link is.
            displayedSectionLinks = sectionLinks.filter { it?.feedType != "board" }
        }
        val boardId = ObjectRef<String>()
        // Branch one: the reason names a board and has topic links. BoardTopicHandler adds the
        // board's rows, then doFinally adds the related-topic and mute rows whether the request
        // completed or failed. After a failure boardVersion stays -1, so the mute buttons stay
        // hidden.
        if (boardTopic != null && canRemoveTopics) {
            sheet.setLoading(true)
            val boards = FlipboardManager.flipboard().flapClient().boards()
            RxUtils.observeOnMain(RxUtils.subscribeOnIo(boards)).doOnNext(BoardTopicHandler(sheet, boardVersion, boardId, displayedSectionLinks, boardTopic, context, followedSections, topicsToUnmuteFromMute)).observeOn(AndroidSchedulers.mainThread()).doFinally {
                onShowLessConfirmed(sheet, context, feedItem, topicsToMuteFromFeed, topicsToMuteFromMute, displayedSectionLinks, boardVersion, boardId, isDomainFlagged, isSubscriberFlagged)
            }.subscribe(ObserverAdapter())
        } else if (FlipboardManager.flipboard().isBoardEditingEnabled() && section.getBoardId() != null) {
            sheet.setLoading(true)
            val boardsResponse = FlipboardManager.flipboard().flapClient().api().getBoardInfo(section.getBoardId())
            RxUtils.observeOnMain(RxUtils.subscribeOnIo(boardsResponse)).doOnNext(BoardsResponseHandler(sheet, boardId, section, boardVersion, displayedSectionLinks, context, feedItem, topicsToMuteFromFeed, topicsToMuteFromMute, followedSections, isDomainFlagged, isSubscriberFlagged)).observeOn(AndroidSchedulers.mainThread()).doFinally {
                hideProgress(sheet)
            }.subscribe(ObserverAdapter())
        } else {
            // Otherwise the menu is built at once with board editing treated as off, so topic rows
            // have no mute button.
            populateSectionMenu(displayedSectionLinks, context, sheet, feedItem, topicsToMuteFromFeed, topicsToMuteFromMute, followedSections, isDomainFlagged, isSubscriberFlagged, false)
        }
        // Done can be tapped before a board request finishes. boardVersion is then still -1, so
        // the board update is skipped while the other choices are still applied.
        sheet.setOnDoneClickListener {
            applyShowLessChanges(
                it, boardId, boardVersion, topicsToMuteFromFeed, topicsToMuteFromMute,
                followedSections, topicsToUnmuteFromMute, feedItem, section, navFrom,
                isDomainFlagged, isSubscriberFlagged, sheet
            )
        }
    }

    private fun reportIntrusiveAds(activity: FlipboardActivity, feedItem: FeedItem, section: Section, navFrom: String, it: ActionItemViewHolder) {
        // Intrusive-ad reports are the only report type here that passes hideItem false.
        reportItem(activity, feedItem, section, navFrom, "intrusiveads", "intrusive_ad", false)
    }

    /**
     * Adds a follow row for each displayed link the service has a section for, then rows for
     * related topics not already shown, then one mute row whose toggles land in the two flag refs.
     * hasBoardId enables the mute buttons on the related-topic rows.
     */
    private fun populateSectionMenu(sectionLinks: List<FeedSectionLink>, context: Context, sheet: ActionSheet, feedItem: FeedItem, topicsToMuteFromFeed: MutableSet<FeedSectionLink>, topicsToMuteFromMute: MutableSet<FeedSectionLink>, followedSections: MutableSet<Section>, isDomainFlagged: BooleanRef, isSubscriberFlagged: BooleanRef, hasBoardId: Boolean) {
        sectionLinks.forEach { t ->
            addFollowedSectionRow(context, sheet, followedSections, t)
        }
        addRelatedTopicRows(context, sheet, feedItem, topicsToMuteFromFeed, topicsToMuteFromMute, sectionLinks, hasBoardId)
        addMuteDomainRow(context, sheet, feedItem, false) { isDomainMuted, isSubscriberMuted ->
            setMuteFlags(isDomainFlagged, isSubscriberFlagged, isDomainMuted, isSubscriberMuted)
        }
    }

    private fun reportInfringement(activity: FlipboardActivity, feedItem: FeedItem, section: Section, navFrom: String, it: ActionItemViewHolder) {
        showCopyrightMenu(activity, feedItem, section, navFrom)
    }

    /**
     * Both mute setters copy the row's pair into the refs. At most one value is true, because
     * addMuteDomainRow offers either the domain or the author, never both.
     */
    private fun setMuteFlags(isNewDomainFlagged: BooleanRef, isNewSubscriberFlagged: BooleanRef, isDomainFlagged: Boolean, isSubscriberFlagged: Boolean) {
        isNewDomainFlagged.element = isDomainFlagged
        isNewSubscriberFlagged.element = isSubscriberFlagged
    }

    private fun reportOffensive(activity: FlipboardActivity, feedItem: FeedItem, section: Section, navFrom: String, it: ActionItemViewHolder) {
        reportItem(activity, feedItem, section, navFrom, "offensive", "offensive")
    }

    /**
     * Runs from doFinally after the boards request in branch one, not when the user confirms. It
     * clears the spinner and appends related-topic and mute rows below any rows BoardTopicHandler
     * added. Mute buttons appear only if a matching board set both the version and the id.
     */
    private fun onShowLessConfirmed(sheet: ActionSheet, context: Context, feedItem: FeedItem, topicsToMuteFromFeed: MutableSet<FeedSectionLink>, topicsToMuteFromMute: MutableSet<FeedSectionLink>, sectionLinks: List<FeedSectionLink>, boardVersion: IntRef, boardId: ObjectRef<String>, isDomainFlagged: BooleanRef, isSubscriberFlagged: BooleanRef) {
        sheet.setLoading(false)
        addRelatedTopicRows(context, sheet, feedItem, topicsToMuteFromFeed, topicsToMuteFromMute, sectionLinks, boardVersion.element != -1 && boardId.element != null)
        addMuteDomainRow(context, sheet, feedItem, false) { isDomainMuted, isSubscriberMuted ->
            setMuteFlagsFromDialog(isDomainFlagged, isSubscriberFlagged, isDomainMuted, isSubscriberMuted)
        }
    }

    private fun reportNsfw(activity: FlipboardActivity, feedItem: FeedItem, section: Section, navFrom: String, it: ActionItemViewHolder) {
        reportItem(activity, feedItem, section, navFrom, "nsfw", "nsfw")
    }

    private fun setMuteFlagsFromDialog(isNewDomainFlagged: BooleanRef, isNewSubscriberFlagged: BooleanRef, isDomainFlagged: Boolean, isSubscriberFlagged: Boolean) {
        isNewDomainFlagged.element = isDomainFlagged
        isNewSubscriberFlagged.element = isSubscriberFlagged
    }

    private fun reportObjectionable(activity: FlipboardActivity, feedItem: FeedItem, section: Section, navFrom: String, it: ActionItemViewHolder) {
        reportItem(activity, feedItem, section, navFrom, "objectionable", "objectionable")
    }

    private fun hideProgress(sheet: ActionSheet) {
        sheet.setLoading(false)
    }

    private fun onReportDismissed(feedItem: FeedItem, section: Section, navFrom: String, it: DialogInterface) {
        logReportEvent(feedItem, section, false, null, navFrom)
    }

    /**
     * Applies every show-less choice when Done is tapped, in this order: one board update,
     * unfollows, topic negative preferences, the not_interesting log, domain and author mutes,
     * then the item URL's negative preference, the DISINTEREST event and dismissal.
     */
    private fun applyShowLessChanges(view: View, boardId: ObjectRef<String>, boardVersion: IntRef, topicsToMuteFromFeed: Set<FeedSectionLink>, topicsToMuteFromMute: Set<FeedSectionLink>, followedSections: Set<Section>, topicsToUnmuteFromMute: Set<FeedSectionLink>, feedItem: FeedItem, section: Section, navFrom: String, isDomainFlagged: BooleanRef, isSubscriberFlagged: BooleanRef, sheet: ActionSheet) {
        val boardIdStr = boardId.element
        // The board changes only when a matching board supplied both version and id, and only if
        // there is something to send. Topics picked for removal become sectionsToRemove, and
        // topics whose mute button was activated become exclusions; both are sent with the version
        // read earlier.
        if (boardVersion.element != -1 && boardIdStr != null) {
            val sectionsToRemove = topicsToUnmuteFromMute.map { it.remoteid }
            val exclusionsToAdd = topicsToMuteFromMute.map { it.remoteid }
            if (sectionsToRemove.isNotEmpty() || exclusionsToAdd.isNotEmpty()) {
                RxUtils.subscribeOnIo(FlipboardManager.flipboard().flapClient().api().updateBoardRemoveSectionsAndAddExclusions(boardIdStr, sectionsToRemove, exclusionsToAdd, boardVersion.element)).subscribe(ObserverAdapter())
            }
        }
        // followedSections holds the sections whose row was toggled to the Follow label, that is,
        // the ones the user chose to unfollow.
        followedSections.forEach {
            FlipboardManager.flipboard().service().unfollow(it, true, navFrom, it.getAdMetricValues()?.getUnfollow(), null)
        }
        topicsToMuteFromFeed.forEach {
            // Each muted topic gets its own negative-preference call of type topic, scoped to the
            // current section's remote id and stamped with the current time.
            RxUtils.subscribeOnIo(FlipboardManager.flipboard().flapClient().api().negativePreferences("topic", it.remoteid, section.getRemoteId(), System.currentTimeMillis(), false)).subscribe(ObserverAdapter())
        }
        // Remote ids are joined with commas, so topics t1 and t2 give "t1,t2". With none muted,
        // the event logs success 0 and logShowLessEvent drops the empty target id.
        val topicsMuted = topicsToMuteFromFeed.joinToString(",") { it.remoteid }
        logShowLessEvent(feedItem, section, topicsToMuteFromFeed.isNotEmpty(), "not_interesting", topicsMuted, navFrom)
        if (isDomainFlagged.element) {
            logShowLessEvent(feedItem, section, true, "mute_domain", null, navFrom)
            FlipboardManager.flipboard().service().muteDomain(feedItem.getSourceDomain())
            FlipboardManager.flipboard().service().feedbackEvents.post(FlipboardService.FeedbackEvent(FlipboardService.FeedbackType.MUTED_ITEM, feedItem))
        }
        if (isSubscriberFlagged.element) {
            muteAuthorProfile(feedItem, section, navFrom)
        }
        // These last steps run on every Done, even with nothing selected. Confirming therefore
        // always records the item's URL as not interesting and posts DISINTEREST, which
        // ItemActionObserver shows as a thank-you message.
        FlipboardManager.flipboard().flapClient().api().negativePreferences("url", feedItem.getSourceURL(), section.getRemoteId(), System.currentTimeMillis(), false).subscribeOn(Schedulers.io()).subscribe(ObserverAdapter())
        FlipboardManager.flipboard().service().feedbackEvents.post(FlipboardService.FeedbackEvent(FlipboardService.FeedbackType.DISINTEREST, feedItem))
        sheet.dismiss()
    }

    /**
     * Inflates one topic row: a name, a toggle button whose label swaps between unSelectedResId
     * and selectedResId, and a mute button. The mute button is shown only when board editing is
     * enabled and showMuteWithLess is set. actionButtonClicked gets the new selected state on each
     * tap; muteButtonClicked may be null, in which case it is not called.
     */
    fun createTopicRow(context: Context, actionSheet: ActionSheet, nameText: CharSequence, unSelectedResId: Int, selectedResId: Int, showMuteWithLess: Boolean = false, actionButtonClicked: (Boolean) -> Unit, muteButtonClicked: ((Boolean) -> Unit)? = null): View {
        val view = actionSheet.inflateItem(R.layout.item_action_topic_disinterest_submenu_list_item)
        val name = view.findViewById<TextView>(R.id.topic_name)
        name.text = nameText
        val muteTopic = view.findViewById<TextView>(R.id.item_action_topic_disinterest_topic_mute)
        if (FlipboardManager.flipboard().isBoardEditingEnabled() && showMuteWithLess) {
            muteTopic.setOnClickListener { toggleMuteSelected(muteTopic, context, muteButtonClicked, it) }
            muteTopic.visibility = View.VISIBLE
        } else {
            muteTopic.visibility = View.GONE
        }
        val followUnfollow = view.findViewById<TextView>(R.id.topic_select)
        followUnfollow.setText(unSelectedResId)
        followUnfollow.setOnClickListener { toggleTopicSelected(view, name, context, followUnfollow, selectedResId, unSelectedResId, actionButtonClicked, it) }

        return view
    }

    /**
     * A multi-select sheet: rows do not dismiss it when tapped, and each row's selected state
     * lives on its item view and is mirrored in selectedTopics.
     */
    private fun showOffTopicDialog(context: Context, feedItem: FeedItem, section: Section, navFrom: String, reportableTopics: List<ReportTopic>) {
        val selectedTopics = mutableSetOf<ReportTopic>()
        val sheet = ActionSheet.create(context)
        sheet.setTitle(R.string.how_is_this_off_topic)
        for (topic in reportableTopics) {
            val rowText = context.getString(R.string.this_story_wrong_topic_format, topic.getTitle())
            sheet.addTextItem(rowText, dismissOnClick = false, onClick = {
                it.getItemView().isSelected = !it.getItemView().isSelected
                val isSelected = it.getItemView().isSelected
                it.getTitleView().setTextColor(if (isSelected) ToastUtils.getColor(context, R.color.brand_red) else ToastUtils.getThemeColor(context, R.attr.textPrimary))
                it.getCheckView().visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
                if (isSelected) {
                    selectedTopics.add(topic)
                } else {
                    selectedTopics.remove(topic)
                }
            })
        }
        sheet.setOnDoneClickListener {
            // Logs off_topic with topic titles, not ids, joined by commas; success is 0 when
            // nothing is selected. Each selected topic is flagged separately, as reportGroupPost
            // in a group section and offtopic elsewhere. OFF_TOPIC is posted only when at least
            // one topic was picked.
            val topicsNames = selectedTopics.map { it.getTitle() }.joinToString(",")
            logShowLessEvent(feedItem, section, !selectedTopics.isEmpty(), "off_topic", topicsNames, navFrom)
            for (sectionToReportOfftopic in selectedTopics) {
                val reportType = if (section.isGroup()) {
                    "reportGroupPost"
                } else {
                    "offtopic"
                }
                RxUtils.subscribeOnIo(FlipboardManager.flipboard().flapClient().api().flagItem(feedItem.getSocialActivityId(), sectionToReportOfftopic.getRemoteId(), feedItem.getSourceURL(), reportType)).subscribe(ObserverAdapter())
            }
            if (!selectedTopics.isEmpty()) {
                FlipboardManager.flipboard().service().feedbackEvents.post(FlipboardService.FeedbackEvent(FlipboardService.FeedbackType.OFF_TOPIC, feedItem))
            }
            sheet.dismiss()
        }
        sheet.show()
    }

    /**
     * Adds a row only when the service's section list has a section with the link's remote id. The
     * stored Section, not the link, is what lands in followedSections. Topic titles go through
     * formatTopicName. The row starts with the Unfollow label, so one tap marks the section for
     * unfollowing.
     */
    internal fun addFollowedSectionRow(context: Context, sheet: ActionSheet, followedSections: MutableSet<Section>, followableSection: FeedSectionLink) {
        FlipboardManager.flipboard().service().sections.firstOrNull {
            it.getRemoteId() == followableSection.remoteid
        }?.let {
            var title: CharSequence = followableSection.title
            if (it.isTopic()) {
                title = followableSection.title.formatTopicName()
            }
            sheet.addView(createFollowRow(context, sheet, title, R.string.unfollow_button, R.string.social_button_follow, false, { isFollowed ->
                if (isFollowed) {
                    followedSections.add(it)
                } else {
                    followedSections.remove(it)
                }
            }, null))
        }
    }

    private fun createFollowRow(context: Context, actionSheet: ActionSheet, nameText: CharSequence, unSelectedResId: Int, selectedResId: Int, showMuteWithLess: Boolean, actionButtonClicked: (Boolean) -> Unit, muteButtonClicked: ((Boolean) -> Unit)?): View {
        return createTopicRow(context, actionSheet, nameText, unSelectedResId, selectedResId, showMuteWithLess, actionButtonClicked, muteButtonClicked)
    }

    // Kept as "activated": selecting the row selects its children too, which would flip this button.
    private fun toggleMuteSelected(muteTopic: TextView, context: Context, muteButtonClicked: ((Boolean) -> Unit)?, it: View) {
        // The label reads hide_confirm while inactive and unmute while active, and the new state
        // goes to muteButtonClicked.
        muteTopic.isActivated = !muteTopic.isActivated
        muteTopic.text = context.getString(if (muteTopic.isActivated) R.string.unmute else R.string.hide_confirm_button)
        muteButtonClicked?.invoke(muteTopic.isActivated)
    }

    // Offers muting the source domain when possible, otherwise muting the item's author.
    private fun addMuteDomainRow(context: Context, sheet: ActionSheet, feedItem: FeedItem, asAction: Boolean, actionButtonClicked: (Boolean, Boolean) -> Unit) {
        // In both forms the callback receives a (domain, subscriber) pair with at most one value
        // true. asAction rows pass true once per tap, while toggle rows pass the row's current
        // selected state.
        if (feedItem.getCanMute()) {
            val muteDomainText = KeyUtils.format(context.getString(R.string.less_like_this_mute_domain, feedItem.getSourceDomain()))
            if (asAction) {
                sheet.addTextItem(muteDomainText, icon = ToastUtils.getDrawable(context, R.drawable.ic_mute), onClick = { actionButtonClicked.invoke(true, false) })
            } else {
                sheet.addView(createFollowRow(context, sheet, muteDomainText, R.string.hide_confirm_button, R.string.unmute, false, { actionButtonClicked.invoke(it, false) }, null))
            }
        } else {
            val feedItemAuthorSectionLink = feedItem.getAuthorSectionLink()
            // The author is named from the item's own fields when the display name, the service
            // and a username or user id are all present. Otherwise the author section link is
            // used, but only if it passes the same test. Failing both, there is no author row.
            val (authorName, showAuthor) = when {
                feedItem.getAuthorDisplayName() != null && feedItem.getService() != null && (feedItem.getAuthorUsername() != null || feedItem.getUserid() != null) -> {
                    Pair(feedItem.getAuthorDisplayName(), true)
                }
                feedItemAuthorSectionLink != null -> {
                    Pair(feedItemAuthorSectionLink.authorDisplayName, (feedItemAuthorSectionLink.authorDisplayName != null && feedItemAuthorSectionLink.service != null && (feedItemAuthorSectionLink.authorUsername != null || feedItemAuthorSectionLink.userID != null)))
                }
                else -> {
                    Pair(null, false)
                }
            }
            if (showAuthor) {
                // The author row reuses the less_like_this_mute_domain string, filled with the
                // author's name.
                val muteAuthorText = context.getString(R.string.less_like_this_mute_domain, authorName)
                if (asAction) {
                    sheet.addTextItem(muteAuthorText, icon = ToastUtils.getDrawable(context, R.drawable.ic_mute), onClick = { actionButtonClicked.invoke(false, true) })
                } else {
                    sheet.addView(createFollowRow(context, sheet, muteAuthorText, R.string.hide_confirm_button, R.string.unmute, false, { actionButtonClicked.invoke(false, it) }, null))
                }
            }
        }
    }

    /**
     * Flips the whole row's selected state, turns the name brand red while selected, swaps the
     * button label, and reports the new state to the row's callback.
     */
    private fun toggleTopicSelected(view: View, name: TextView, context: Context, followUnfollow: TextView, selectedResId: Int, unSelectedResId: Int, actionButtonClicked: (Boolean) -> Unit, it: View) {
        view.isSelected = !view.isSelected
        val isSelected = view.isSelected
        name.setTextColor(if (isSelected) ToastUtils.getColor(context, R.color.brand_red) else ToastUtils.getThemeColor(context, R.attr.textPrimary))
        followUnfollow.text = context.getResources().getString(if (isSelected) selectedResId else unSelectedResId)
        actionButtonClicked(isSelected)
    }

    private fun openTopicLink(context: Context, navFrom: String, sectionLink: ValidSectionLink) {
        SectionNavigator.from(sectionLink).open(context, navFrom)
    }

    private fun addRelatedTopicRows(context: Context, actionSheet: ActionSheet, feedItem: FeedItem, topicsToMuteFromFeed: MutableSet<FeedSectionLink>, topicsToMuteFromMute: MutableSet<FeedSectionLink>, displayedSectionLinks: List<FeedSectionLink>, showMuteWithLess: Boolean) {
        // Related topics already present as displayed links are dropped by remote id; for example,
        // related topics A, B and C with B displayed give rows for A and C.
        val remainingTopics = feedItem.getRelatedTopics().filter { sl ->
            null == displayedSectionLinks.firstOrNull { it.remoteid == sl.remoteid }
        }
        remainingTopics.forEach {
            val name = it.title.formatTopicName()
            // The show-less button adds the topic to topicsToMuteFromFeed, which is sent as
            // negative preferences. The mute button adds it to topicsToMuteFromMute, which is sent
            // as board exclusions. Tapping either again removes the topic.
            val row = createTopicRow(context, actionSheet, name, R.string.tune_show_less, R.string.undo_button, showMuteWithLess, { isMuted ->
                if (isMuted) {
                    topicsToMuteFromFeed.add(it)
                } else {
                    topicsToMuteFromFeed.remove(it)
                }
            }, { isUnmuted: Boolean ->
                if (isUnmuted) {
                    topicsToMuteFromMute.add(it)
                } else {
                    topicsToMuteFromMute.remove(it)
                }
            })
            actionSheet.addView(row)
        }
    }

    /**
     * type is what ShareUtils.ReportDialogs receives. usageType is the target id logged with
     * success 1 on confirm or 0 on cancel.
     */
    private fun reportItem(activity: FlipboardActivity, feedItem: FeedItem, section: Section, navFrom: String, type: String, usageType: String, hideItem: Boolean = true) {
        val onConfirm = View.OnClickListener { onReportPositive(feedItem, section, usageType, navFrom, it) }
        val onCancel = View.OnClickListener { onReportNegative(feedItem, section, usageType, navFrom, it) }
        ShareUtils.ReportDialogs.show(activity, section, feedItem, type, hideItem, onConfirm, onCancel)
    }

    private fun onReportPositive(feedItem: FeedItem, section: Section, usageType: String, navFrom: String, it: View) {
        logReportEvent(feedItem, section, true, usageType, navFrom)
    }

    private fun onReportNegative(feedItem: FeedItem, section: Section, usageType: String, navFrom: String, it: View) {
        logReportEvent(feedItem, section, false, usageType, navFrom)
    }

    private fun logReportEvent(feedItem: FeedItem, section: Section, success: Boolean, reportType: String?, navFrom: String) {
        val event = UsageEventFactory.create(
            EventCategory.item, EventAction.report, section, feedItem, null)
        // target_id may be null, as when a report sheet is dismissed without a choice.
        event[CommonEventData.success] = if (success) 1 else 0
        event[CommonEventData.nav_from] = navFrom
        event[CommonEventData.target_id] = reportType
        event.submit()
    }

    private fun showCopyrightMenu(context: Context, feedItem: FeedItem, section: Section, navFrom: String) {
        val sheet = ActionSheet.create(context)
        sheet.addItem(R.string.report_content_type_infringement_copyright, onClick = { onCopyrightClicked(feedItem, section, navFrom, context, it) })
        sheet.addItem(R.string.report_content_type_infringement_ip, onClick = { onTrademarkClicked(feedItem, section, navFrom, context, it) })
        // Dismissing the infringement sheet logs an unsuccessful report with no type. Choosing a
        // row logs success with that row's own type and opens the matching legal page URL from
        // ConfigSettings.
        sheet.setOnDismissListener {
            logReportEvent(feedItem, section, false, null, navFrom)
        }
        sheet.show()
    }

    private fun onCopyrightClicked(feedItem: FeedItem, section: Section, navFrom: String, context: Context, it: ActionItemViewHolder) {
        logReportEvent(feedItem, section, true, "infringe_copyright", navFrom)
        WebPageUtils.openWebPage(context, context.getString(R.string.legal_web_page_copyright), ConfigSettings.get().getCopyrightUrl(), navFrom)
    }

    private fun onTrademarkClicked(feedItem: FeedItem, section: Section, navFrom: String, context: Context, it: ActionItemViewHolder) {
        logReportEvent(feedItem, section, true, "infringe_ip", navFrom)
        WebPageUtils.openWebPage(context, context.getString(R.string.legal_web_page_trademark), ConfigSettings.get().getTrademarkUrl(), navFrom)
    }

    /**
     * The parameters are ordered subscriber before domain, unlike the other two setters; the
     * caller in showShowLessMenuWithHeader passes them in this order.
     */
    private fun setMuteFlagsFromAction(isNewSubscriberFlagged: BooleanRef, isNewDomainFlagged: BooleanRef, isSubscriberFlagged: Boolean, isDomainFlagged: Boolean) {
        isNewSubscriberFlagged.element = isSubscriberFlagged
        isNewDomainFlagged.element = isDomainFlagged
    }

    /**
     * Logs tap_report, then lists the report reasons. The title is left off when the section hides
     * item reasons or the item carries a Flint ad. Inside with(feedItem), this is the item.
     */
    fun reportMenu(activity: FlipboardActivity, feedItem: FeedItem, section: Section, navFrom: String) {
        val event = UsageEventFactory.create(
            EventCategory.item, EventAction.tap_report, section, feedItem, null)
        event[CommonEventData.nav_from] = navFrom
        event.submit()
        val sheet = ActionSheet.create(activity)
        val suppressReason = section.hidesItemReason() || (feedItem.getFlintAd() != null)
        if (!suppressReason) {
            sheet.setTitle(R.string.report_inappropriate_title)
        }
        with(feedItem) {
            val offTopicItem = getRelatedTopics().map { ReportTopic(it.remoteid, it.title) }
            // Off-topic is offered only when the item has related topics, and paywall only when
            // the item is not already marked paywalled; the other five reasons are always listed.
            if (offTopicItem.isNotEmpty()) {
                sheet.addItem(R.string.less_like_this_off_topic, onClick = { showReportReasonDialog(activity, feedItem, section, navFrom, offTopicItem, it) })
            }
            if (!getPaywall()) {
                sheet.addItem(R.string.less_like_this_paywall, onClick = { reportPaywall(this, section, navFrom, it) })
            }
            sheet.addItem(R.string.report_content_type_intrusive_ads, onClick = { reportIntrusiveAds(activity, this, section, navFrom, it) })
            sheet.addItem(R.string.report_content_type_infringement, onClick = { reportInfringement(activity, this, section, navFrom, it) })
            sheet.addItem(R.string.report_content_type_offensive, onClick = { reportOffensive(activity, this, section, navFrom, it) })
            sheet.addItem(R.string.report_content_type_explicit, onClick = { reportNsfw(activity, this, section, navFrom, it) })
            sheet.addItem(R.string.report_content_type_objectionable, onClick = { reportObjectionable(activity, this, section, navFrom, it) })
            // Closing the sheet without a choice logs an unsuccessful report with no type.
            sheet.setOnDismissListener {
                onReportDismissed(this, section, navFrom, it)
            }
            sheet.show()
        }
    }

    /**
     * Binds the service's feedback event stream to the activity through SocialActivityObservable
     * and shows each event with ItemActionObserver. The caller holds the returned Disposable.
     */
    fun subscribeToMuteEvents(activity: FlipboardActivity, contentView: View): Disposable {
        val service = FlipboardManager.flipboard().service()
        return SocialActivityObservable.bindToActivity(service.feedbackEvents.asObservable(), activity).subscribe(ItemActionObserver(contentView, activity, service))
    }

    fun getReasonSequence(context: Context, item: FeedItem, section: Section, navFrom: String): CharSequence? {
        // Returns null when the section hides reasons or the item is a Flint ad. Otherwise it uses
        // the item's reason, falling back to the section meta's reason; a reason without text also
        // gives null.
        return if (!section.hidesItemReason() && (item.getFlintAd() == null)) {
            val note = item.getReason() ?: section.getMeta().getReason()
            note?.getText()?.let {
                // Section links that toValidSectionLink cannot convert are dropped; tapping one of
                // the remaining links opens its section with this navFrom.
                val links = note.getSectionLinks()?.mapNotNull {
                    it.toValidSectionLink()
                }
                it.toSpannedWithLinks(links, ToastUtils.getThemeColor(context, R.attr.textPrimary), null, true, onSectionLinkClick = {
                    openTopicLink(context, navFrom, it)
                })
            }
        } else {
            null
        }
    }

    fun logShowLessEvent(feedItem: FeedItem, section: Section, success: Boolean, method: String, targetId: String?, navFrom: String?) {
        val event = UsageEventFactory.create(
            EventCategory.item, EventAction.show_less, section, feedItem, null)
        event[CommonEventData.success] = if (success) 1 else 0
        event[CommonEventData.method] = method
        event[CommonEventData.nav_from] = navFrom
        // Null or empty target ids are left off the event rather than sent as empty values.
        if (!targetId.isNullOrEmpty()) {
            event[CommonEventData.target_id] = targetId
        }
        event.submit()
    }

    fun showShowLessMenuWithHeader(context: Context, feedItem: FeedItem, section: Section, headerText: CharSequence?, navFrom: String) {
        val event = UsageEventFactory.create(
            EventCategory.item, EventAction.tap_show_less, section, feedItem, null)
        event[CommonEventData.nav_from] = navFrom
        event.submit()
        // Custom feeds with the feature on go to CustomFeedTuningPresenter and no sheet is built,
        // so the dismiss log below does not apply to them.
        if (section.isCustomFeed() && CustomFeeds.isEnabled()) {
            CustomFeedTuningPresenter.Companion.start(context, feedItem, section, navFrom)
        } else {
            val sheet = ActionSheet.create(context)
            headerText?.let { sheet.setHeader(it) }
            if (FlipboardManager.flipboard().isShowLessMenuEnabled() && section.supportsShowLessTuning()) {
                showShowLessMenu(sheet, context, feedItem, section, navFrom)
            } else {
                // Without show-less tuning the sheet holds only the mute row, and Done applies
                // whichever flag that row set.
                val isDomainFlagged = BooleanRef()
                val isSubscriberFlagged = BooleanRef()
                addMuteDomainRow(context, sheet, feedItem, false, { domainFlagged, subscriberFlagged ->
                    setMuteFlagsFromAction(isSubscriberFlagged, isDomainFlagged, subscriberFlagged, domainFlagged)
                })
                sheet.setOnDoneClickListener {
                    onMuteConfirmed(isDomainFlagged, feedItem, section, navFrom, isSubscriberFlagged, sheet, it)
                }
            }
            // Closing the sheet without Done logs an unsuccessful show_less event.
            sheet.setOnDismissListener {
                onShowLessDismissed(feedItem, section, navFrom, it)
            }
            sheet.show()
        }
    }

    /**
     * The author link is built from the item's own fields when it has a service and a username or
     * user id; otherwise it is taken from getAuthorSectionLink. If both fail, nothing is muted and
     * nothing is logged.
     */
    private fun muteAuthorProfile(feedItem: FeedItem, section: Section, navFrom: String) {
        val sectionLinkNullable: FeedSectionLink?
        if (feedItem.getService() != null && (feedItem.getAuthorUsername() != null || feedItem.getUserid() != null)) {
            sectionLinkNullable = FeedSectionLink().apply {
                userID = feedItem.getUserid()
                username = feedItem.getAuthorUsername()
                title = feedItem.getAuthorDisplayName()
                service = feedItem.getService()
            }
        } else {
            sectionLinkNullable = feedItem.getAuthorSectionLink()
        }
        sectionLinkNullable?.let { sectionLink ->
            FlipboardManager.flipboard().service().muteAuthor(sectionLink)
            // After muting, a followed user section for the same user id and service is also
            // unfollowed; without a user id this step is skipped.
            sectionLink.userID?.let { userId ->
                FlipboardManager.flipboard().service().getSection(Section.userSectionId(userId, sectionLink.service))?.let { userSection ->
                    if (userSection.isFollowing()) {
                        FlipboardManager.flipboard().service().unfollow(userSection, true, navFrom, null, null)
                    }
                }
            }
            logShowLessEvent(feedItem, section, true, "mute_profile", null, navFrom)
        }
    }

    private fun onShowLessDismissed(feedItem: FeedItem, section: Section, navFrom: String, it: DialogInterface) {
        logShowLessEvent(feedItem, section, false, "show_less", null, navFrom)
    }

    /**
     * Has the same effect as muteFromOverflow, but logs with the caller's navFrom and dismisses
     * the sheet afterwards.
     */
    private fun onMuteConfirmed(isDomainFlagged: BooleanRef, feedItem: FeedItem, section: Section, navFrom: String, isSubscriberFlagged: BooleanRef, sheet: ActionSheet, it: View) {
        if (isDomainFlagged.element) {
            logShowLessEvent(feedItem, section, true, "mute_domain", null, navFrom)
            FlipboardManager.flipboard().service().muteDomain(feedItem.getSourceDomain())
            FlipboardManager.flipboard().service().feedbackEvents.post(FlipboardService.FeedbackEvent(FlipboardService.FeedbackType.MUTED_ITEM, feedItem))
        }
        if (isSubscriberFlagged.element) {
            muteAuthorProfile(feedItem, section, navFrom)
        }
        sheet.dismiss()
    }
}
