/*
 * Routes feed actions (like, comment, flip, share, external repost, Mastodon boost) to handlers
 * that log them, open screens or call share and social services. createActionDispatcher captures
 * supplier lambdas in a closure, and dispatchAction calls them only inside the branch it picks, so
 * each tap reads the state current at that moment. Every handler takes a FeedActionContext for the
 * activity, the current section, navFrom and the featured or compact flags. Handlers that need a
 * section show a generic error toast when it is null. Federation education dialogs link to a help
 * article, and the like dialog can replace the like itself.
 */
package flipboard.gui.section

import app.commentary.CommentaryDisplayType
import app.commentary.CommentaryPresenter
import help.HelpLauncher
import rxutils.RxUtils
import observers.ObserverAdapter
import androidx.appcompat.app.AlertDialog
import social.FeedActionLogger
import utilities.ToastUtils
import com.flipboard.data.models.ValidSectionLink
import com.flipboard.share.ShareRepository
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.EntryPointAccessors
import flipboard.core.R
import flipboard.service.FlipboardManager
import flipboard.util.ShareUtils
import kotlinx.coroutines.launch

object FeedActionsHandler {
    /**
     * Looked up with EntryPointAccessors.fromApplication inside handleShare, which reaches the
     * ShareRepository from the application's dependency graph on each share.
     */
    interface ShareServiceProvider {
        val shareService: ShareRepository
    }

    /**
     * No supplier is invoked here. The returned function can be kept and called many times, and
     * each call asks the suppliers again.
     */
    fun createActionDispatcher(
        provideContext: () -> FeedActionContext,
        provideLikeInfo: () -> LikeInfo,
        provideCommentInfo: () -> CommentInfo,
        provideFlipInfo: () -> FlipInfo,
        provideShareInfo: () -> ShareInfo,
        provideExternalRepostInfo: () -> FlipInfo,
        provideMastodonBoostInfo: () -> MastodonBoostInfo
    ): (FeedActionType, Boolean, Boolean) -> Unit {
        // The two Booleans are matched by position: the second becomes isReply and the third
        // becomes showFederationEdu.
        return { actionType, reply, federation ->
            dispatchAction(
                provideContext = provideContext,
                actionType = actionType,
                isReply = reply,
                showFederationEdu = federation,
                provideLikeInfo = provideLikeInfo,
                provideCommentInfo = provideCommentInfo,
                provideFlipInfo = provideFlipInfo,
                provideShareInfo = provideShareInfo,
                provideExternalRepostInfo = provideExternalRepostInfo,
                provideMastodonBoostInfo = provideMastodonBoostInfo
            )
        }
    }

    /**
     * isReply only matters for LIKE and FLIP, and showFederationEdu only for LIKE. For example,
     * (LIKE, true, false) goes to handleReplyComment with the comment info, and the like info is
     * never read.
     */
    private fun dispatchAction(
        provideContext: () -> FeedActionContext,
        actionType: FeedActionType,
        isReply: Boolean,
        showFederationEdu: Boolean,
        provideLikeInfo: () -> LikeInfo,
        provideCommentInfo: () -> CommentInfo,
        provideFlipInfo: () -> FlipInfo,
        provideShareInfo: () -> ShareInfo,
        provideExternalRepostInfo: () -> FlipInfo,
        provideMastodonBoostInfo: () -> MastodonBoostInfo
    ) {
        when (actionType) {
            FeedActionType.LIKE -> {
                // The dialog takes the place of the action: when the flag is set and the item type
                // is "activity", nothing is liked or logged. The like supplier is called here and
                // again at handleLike when this check fails.
                if (showFederationEdu && provideLikeInfo().itemType == "activity") {
                    showLikeFederationEdu(provideContext().activity())
                    return
                }
                // A like in reply mode is logged as a reply comment from the comment info, not as
                // a like.
                if (isReply) {
                    handleReplyComment(provideContext(), provideCommentInfo())
                } else {
                    handleLike(provideContext(), provideLikeInfo())
                }
            }

            FeedActionType.COMMENT -> handleComment(provideContext(), provideCommentInfo())
            FeedActionType.FLIP -> {
                // In reply mode the flip button only logs a repost comment, and no flip UI is
                // opened.
                if (isReply) {
                    handleRepostComment(provideContext(), provideCommentInfo())
                } else {
                    handleFlip(provideContext(), provideFlipInfo())
                }
            }
            FeedActionType.SHARE -> handleShare(provideContext(), provideShareInfo())
            // External reposts reuse handleFlip with their own FlipInfo, so they can be a Flip, a
            // Link or a Repost.
            FeedActionType.EXTERNAL_REPOST -> handleFlip(provideContext(), provideExternalRepostInfo())
            FeedActionType.MASTODON_BOOST -> handleMastodonBoost(provideContext(), provideMastodonBoostInfo())
        }
    }

    private fun showPastTenseShareAlert(
        mastodonBoostInfo: MastodonBoostInfo,
        context: FeedActionContext
    ) {
        // The lookup uses the boosted item's service. If there is no config service or its title
        // is null, no toast appears after a successful boost.
        val pastTenseShareAlertTitle = FlipboardManager.instance.getConfigService(mastodonBoostInfo.item.service)
            ?.pastTenseShareAlertTitle()
        if (pastTenseShareAlertTitle != null) {
            ToastUtils.show(context.activity(), pastTenseShareAlertTitle)
        }
    }

    /**
     * Only LikeInfo.Like is acted on, and the section from context is passed through even when it
     * is null.
     */
    fun handleLike(context: FeedActionContext, info: LikeInfo) {
        when (info) {
            is LikeInfo.Like -> {
                // A like needs no section.
                ShareUtils.likeItem(
                    context.activity(),
                    context.section(),
                    info.item,
                    context.navFrom(),
                    info.origin,
                    info.itemType,
                    context.isFeatured()
                )
            }
        }
    }

    @JvmStatic
    fun handleComment(context: FeedActionContext, info: CommentInfo) {
        when (info) {
            is CommentInfo.Comment -> {
                // With no section the comment sheet cannot open; the user is told.
                val section = context.section()
                // Copying the section into a local value lets the null check smart-cast it for
                // createIntent. The logger still reads context.section() again.
                if (section != null) {
                    FeedActionLogger.logComment(
                        context.activity(),
                        context.section(),
                        info.item,
                        context.navFrom(),
                        info.origin,
                        info.itemType
                    )
                    // The commentary screen opens in COMMENTS mode, and the section's isMagazine
                    // result is passed along with the navFrom.
                    context.activity().startActivity(CommentaryPresenter.createIntent(context.activity(), info.item, section,
                        CommentaryDisplayType.COMMENTS, false, section.isMagazine(), context.navFrom()))
                } else sectionMissing(context)
            }
        }
    }

    /**
     * This only logs. No screen is opened, and the item type is passed without an origin.
     */
    fun handleRepostComment(context: FeedActionContext, commentInfo: CommentInfo) {
        when (commentInfo) {
            is CommentInfo.Comment -> {
                // With no section the repost-comment is not logged; the user is told.
                if (context.section() != null) {
                    FeedActionLogger.logRepostComment(
                        context.activity(),
                        context.section(),
                        commentInfo.item,
                        context.navFrom(),
                        commentInfo.itemType
                    )
                } else sectionMissing(context)
            }
        }
    }

    /**
     * Like handleRepostComment, this only logs the reply and opens nothing.
     */
    fun handleReplyComment(context: FeedActionContext, commentInfo: CommentInfo) {
        when (commentInfo) {
            is CommentInfo.Comment -> {
                // With no section the reply is not logged; the user is told.
                if (context.section() != null) {
                    FeedActionLogger.logReplyComment(
                        context.activity(),
                        context.section(),
                        commentInfo.item,
                        context.navFrom(),
                        commentInfo.itemType
                    )
                } else sectionMissing(context)
            }
        }
    }

    @JvmStatic
    fun handleFlip(context: FeedActionContext, info: FlipInfo) {
        when (info) {
            is FlipInfo.Flip -> {
                // A null service on the flip info falls back to "flipboard".
                ShareUtils.flipItem(
                    context.activity(),
                    info.service ?: "flipboard",
                    context.section(),
                    info.item,
                    context.navFrom(),
                    info.origin,
                    context.isFeatured()
                )
            }
            is FlipInfo.Link -> {
                // A Link opens the share flow for the bare link, without the section or the
                // featured flag.
                ShareUtils.openShare(
                    context.activity(),
                    info.link,
                    context.navFrom()
                )
            }
            is FlipInfo.Repost -> {
                // A Repost passes the item and the possibly null section, without the origin or
                // the featured flag.
                ShareUtils.repostItem(
                    context.activity(),
                    info.item,
                    context.section(),
                    context.navFrom()
                )
            }
        }
    }

    @JvmStatic
    fun handleShare(context: FeedActionContext, info: ShareInfo) {
        // The work runs in the activity's lifecycleScope, so it is tied to that activity's
        // lifecycle and starts on the main thread.
        context.activity().lifecycleScope.launch {
            val appContext = context.activity().applicationContext
            when (info) {
                is ShareInfo.Item -> {
                    EntryPointAccessors.fromApplication(appContext, ShareServiceProvider::class.java)
                        .shareService
                        .share(
                            context.activity(),
                            info.item,
                            context.section(),
                            context.navFrom(),
                            context.isFeatured()
                        )
                }
                is ShareInfo.Section -> {
                    // Sharing a section passes both the section being shared (info.section) and
                    // the section the user is viewing (context.section()).
                    EntryPointAccessors.fromApplication(appContext, ShareServiceProvider::class.java)
                        .shareService
                        .shareSection(
                            context.activity(),
                            info.section,
                            context.section(),
                            context.navFrom(),
                            context.isFeatured()
                        )
                }
            }
        }
    }

    @JvmStatic
    fun handleOpen(context: FeedActionContext, info: OpenSectionInfo) {
        // The overflow menu is anchored to info.anchor, and its showLike, showFlip and showShare
        // flags control which entries appear.
        when (info) {
            is OpenSectionInfo.Item -> {
                // With no section the overflow menu is not shown; the user is told.
                context.section()?.let { section ->
                    FeedItemActions.showItemOverflowMenu(
                        context.activity(),
                        info.anchor,
                        info.item,
                        section,
                        info.showLike,
                        info.showFlip,
                        info.showShare,
                        context.isCompact(),
                        context.isFeatured()
                    )
                } ?: sectionMissing(context)
            }
        }
    }

    /**
     * The same generic error toast is used for a missing section and for a failed boost.
     */
    private fun sectionMissing(context: FeedActionContext) {
        ToastUtils.showToast(context.activity(), R.string.something_wrong_error_message)
    }

    /**
     * The boost request's result is ignored through ObserverAdapter. Only completion, which shows
     * the past-tense toast, and failure, which shows the error toast, are visible to the user.
     */
    fun handleMastodonBoost(context: FeedActionContext, info: MastodonBoostInfo) {
        // When getFlipAttributionItem yields an item, that item's social activity is boosted.
        // Otherwise the item itself is boosted.
        val profileItem = info.item.getFlipAttributionItem() ?: info.item

        val observable = FlipboardManager.instance
            .apiClient()
            .socialApi()
            .share(profileItem.getSocialActivityId())

        // The request runs on the IO scheduler, and results are observed on main so the completion
        // toast is raised on the UI thread. An error shows the error toast instead.
        RxUtils.observeOnMain(RxUtils.subscribeOnIo(observable))
            .doOnComplete {
                // The info and context are captured in this callback, so the toast uses the
                // activity as it was when the boost started.
                showPastTenseShareAlert(info, context)
            }
            .doOnError { ToastUtils.showToast(context.activity(), R.string.something_wrong_error_message) }
            .subscribe(ObserverAdapter())
    }

    fun openSectionLink(
        context: Context,
        link: ValidSectionLink,
        navFrom: String
    ) {
        // SectionNavigator builds the navigation from the link and opens it with the given
        // navFrom.
        SectionNavigator.from(link).open(context, navFrom)
    }

    /**
     * The neutral button opens a help article, and the positive button only dismisses the dialog
     * because its listener is null.
     */
    fun showLikeFederationEdu(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(R.string.federation_edu_action_like_for_unfederated_users_title)
            .setMessage(R.string.federation_edu_action_like_for_unfederated_users_message)
            .setNeutralButton(R.string.profile_view_get_started_button_title) { dialog, which ->
                onLikeEduAction(context, dialog, which)
            }
            .setPositiveButton(R.string.ok_button, null)
            .show()
    }

    /**
     * This mirrors showLikeFederationEdu with the comment texts. dispatchAction only shows the
     * like variant.
     */
    fun showCommentFederationEdu(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(R.string.federation_edu_action_comment_for_unfederated_users_title)
            .setMessage(R.string.federation_edu_action_comment_for_unfederated_users_message)
            .setNeutralButton(R.string.profile_view_get_started_button_title) { dialog, which ->
                onCommentEduAction(context, dialog, which)
            }
            .setPositiveButton(R.string.ok_button, null)
            .show()
    }

    /**
     * The dialog and which values are ignored. The article opens only when the context is an
     * Activity, and the comment variant opens the same article.
     */
    private fun onLikeEduAction(context: Context, dialog: DialogInterface?, which: Int) {
        (context as? Activity)?.let { HelpLauncher.openArticle(it, "1645") }
    }

    private fun onCommentEduAction(context: Context, dialog: DialogInterface?, which: Int) {
        (context as? Activity)?.let { HelpLauncher.openArticle(it, "1645") }
    }
}
