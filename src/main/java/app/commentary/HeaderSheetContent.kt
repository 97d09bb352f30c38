/*
 * Renders the header item of the commentary sheet from a comment model and its item state. It
 * reads display values from the state and asks the presenter's view model for header actions. It
 * then builds four remembered handlers: share, first section link, second section link and
 * mention. Each handler is rebuilt only when its captured inputs change, and everything is passed
 * to CommentaryHeader.headerItem. The companion helpers hold the handler bodies, and each does
 * nothing when its optional inputs are missing.
 */
package app.commentary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.platform.LocalContext
import com.flipboard.data.models.Mention
import flipboard.core.R
import sectionlinks.SectionLinkSelector

@OptIn(InternalComposeApi::class)
class HeaderSheetContent(
    private val commentModel: CommentModel,
    private val commentState: CommentItem,
    private val showLike: Boolean,
    private val presenter: CommentaryPresenter,
    private val onAction: Function2<CommentAction, Boolean, Unit>?
) : Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) = Content(scope, composer, changed)

    fun Content(scope: LazyItemScope, composer: Composer, changed: Int) {
        // The content may be skipped only when bit 16 of changed is set, bit 1 is clear and the
        // composer is skipping. For example, 16 masks to 16 and can skip, while 17 or 0 always
        // renders.
        if (changed and 17 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -2136916802,
                    changed,
                    -1,
                    "com.flipboard.commentary.CommentaryPresenter.headerSheetContent.<anonymous>.<anonymous> (CommentaryPresenter.kt:439)"
                )
            }
            val serviceName = commentState.displayName
            // Only the "activity" service gets the fediverse icon; every other service passes
            // null.
            val serviceIcon = if (commentState.service == "activity") R.drawable.ic_service_fediverse else null
            val allowDevelop = commentState.allowDevelop
            val isCommentVisible = commentState.isCommentVisible
            // true with a null commentary selects the header action set. List rows pass false and
            // their own commentary.
            val options = CommentaryPresenter.getCommentViewModelOf(presenter)
                .actionsFor(composer.consume(LocalContext), true, null)
            composer.startReplaceableGroup(690774564)
            // onAction may be null and is still tracked. The rebuilt lambda captures the current
            // callback, model and state.
            val shareAction = composer.changed(onAction) or composer.changedInstance(commentModel) or composer.changedInstance(commentState)
            var shareHandler = composer.rememberedValue()
            if (shareAction || shareHandler == Composer.Companion.Empty) {
                // When the callback is null, the share click does nothing, as handled in the
                // helper.
                shareHandler = { invokeShareCallback(onAction, commentModel, commentState) }
                composer.updateRememberedValue(shareHandler)
            }
            val shareCallback = shareHandler as Function0<Unit>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(690784439)
            // Rebuilt when the model or the presenter instance changes.
            val linkAction = composer.changedInstance(commentModel) or composer.changedInstance(presenter)
            var linkHandler = composer.rememberedValue()
            if (linkAction || linkHandler == Composer.Companion.Empty) {
                linkHandler = { openFirstSectionLink(commentModel, presenter) }
                composer.updateRememberedValue(linkHandler)
            }
            val linkCallback = linkHandler as Function0<Unit>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(690791993)
            // Tracks the same inputs as the first link, but in its own group so each handler keeps
            // its own slot.
            val secondLinkAction = composer.changedInstance(commentModel) or composer.changedInstance(presenter)
            var secondLinkHandler = composer.rememberedValue()
            if (secondLinkAction || secondLinkHandler == Composer.Companion.Empty) {
                secondLinkHandler = { openSecondSectionLink(commentModel, presenter) }
                composer.updateRememberedValue(secondLinkHandler)
            }
            val secondLinkCallback = secondLinkHandler as Function0<Unit>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(690799602)
            val mentionAction = composer.changedInstance(presenter) or composer.changedInstance(commentModel)
            var mentionHandler = composer.rememberedValue()
            if (mentionAction || mentionHandler == Composer.Companion.Empty) {
                // The model's section links are read when a mention is clicked, and they may be
                // null.
                mentionHandler = { mention: Mention ->
                    CommentaryPresenter.openMentionedSectionOf(presenter, mention, commentModel.sectionLinks)
                }
                composer.updateRememberedValue(mentionHandler)
            }
            val mentionCallback = mentionHandler as Function1<Mention, Unit>
            composer.endReplaceableGroup()
            // The two trailing zeros are the change flags passed to the header call.
            CommentaryHeader.headerItem(
                commentModel,
                serviceName,
                serviceIcon,
                showLike,
                allowDevelop,
                isCommentVisible,
                options,
                shareCallback,
                linkCallback,
                secondLinkCallback,
                mentionCallback,
                composer,
                0,
                0
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // No input change and skipping is allowed, so the previous output is kept.
            composer.skipToGroupEnd()
        }
    }

    companion object {
        /**
         * Reports a Header action, with the state's comment-visibility flag as the boolean. A null
         * callback makes this a no-op.
         */
        private fun invokeShareCallback(
            callback: Function2<CommentAction, Boolean, Unit>?,
            model: CommentModel,
            state: CommentItem
        ) {
            callback?.invoke(CommentAction.Header(model), state.isCommentVisible)
        }

        /**
         * Does nothing when the model has no section links or the selector returns no first link.
         */
        private fun openFirstSectionLink(model: CommentModel, presenter: CommentaryPresenter) {
            model.sectionLinks?.let { links ->
                SectionLinkSelector.firstLink(links)?.let { link ->
                    CommentaryPresenter.openSectionLinkOf(presenter, link)
                }
            }
        }

        /**
         * Same as the first-link helper, but opens the link that the selector returns as second,
         * if any.
         */
        private fun openSecondSectionLink(model: CommentModel, presenter: CommentaryPresenter) {
            model.sectionLinks?.let { links ->
                SectionLinkSelector.secondLink(links)?.let { link ->
                    CommentaryPresenter.openSectionLinkOf(presenter, link)
                }
            }
        }
    }
}
