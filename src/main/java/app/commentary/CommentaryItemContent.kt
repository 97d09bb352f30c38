/*
 * Renders one commentary row of a lazy list for the given index. It takes the commentary at that
 * index and keeps a remembered liked flag for the row. It derives service-specific values: the
 * fediverse flags, a display name built from the source URL host, and an icon. It then builds four
 * click handlers (share, like toggle, section link, mention), each remembered and rebuilt only
 * when its captured inputs change, and passes everything to renderCommentWithActions. The start
 * and end group calls must stay balanced and in the same order on every pass, because the composer
 * matches remembered values by their position.
 */
package app.commentary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.platform.LocalContext
import com.flipboard.data.models.Commentary
import flipboard.core.R
import flipboard.service.FlipboardManager
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

@OptIn(InternalComposeApi::class)
class CommentaryItemContent(
    private val commentaries: List<Commentary>,
    private val isLoggedIn: Boolean,
    private val presenter: CommentaryPresenter,
    private val onAction: Function2<CommentAction, Boolean, Unit>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) = Content(scope, index, composer, changed)

    fun Content(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // Mark which inputs changed so an unchanged item can skip recomposition
        var changedParams = changed
        // Bits 2 and 4 describe the scope. When neither is set the caller left its state unknown,
        // so the composer is asked: 4 means changed, 2 means unchanged.
        if (changedParams and 6 == 0) {
            changedParams = changedParams or if (composer.changed(scope)) 4 else 2
        }
        // The index works the same way in bits 16 and 32: 32 means changed, 16 means unchanged.
        // For example, changed=0 with both inputs unchanged becomes 2|16 = 18.
        if (changedParams and 48 == 0) {
            changedParams = changedParams or if (composer.changed(index)) 32 else 16
        }
        // The row is skipped only when the masked value is exactly 146 and the composer allows
        // skipping. For example, 128|2|16 masks to 146 and may skip, while 18 masks to 18 and
        // re-renders.
        if (changedParams and 147 != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    changedParams,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            // An index outside the commentaries list throws here.
            val commentary = commentaries[index]
            composer.startReplaceableGroup(773414282)
            composer.startReplaceableGroup(1410420853)
            // Remembered per row, so isLiked is read only on first composition and later
            // passes reuse the stored state.
            var likedState = composer.rememberedValue()
            // Empty marks the first composition of this slot, so the view model is asked only in
            // that case.
            if (likedState == Composer.Companion.Empty) {
                val viewModel = CommentaryPresenter.getCommentViewModelOf(presenter)
                // A commentary with a null id throws here on first composition.
                val commentaryId = commentary.id!!
                likedState = mutableStateOf(viewModel.isLiked(commentaryId))
                composer.updateRememberedValue(likedState)
            }
            val isLikedState = likedState as MutableState<Boolean>
            composer.endReplaceableGroup()
            // True only for the "activity" service while the user has not yet seen the federation
            // education. The flag changes both the share and the like behaviour below.
            val fediverse = commentary.service == "activity" && !FlipboardManager.instance.user.federationEduSeen
            // The host is passed only when the source URL exists and parses. Otherwise null is
            // passed.
            val serviceName = FlipboardManager.instance.displayNameFor(
                commentary.service,
                commentary.sourceUrl?.let { it.toHttpUrlOrNull()?.host }
            )
            // Only "activity" items get the fediverse icon; every other service passes null.
            val serviceIcon = if (commentary.service == "activity") R.drawable.ic_service_fediverse else null
            // Set for "activity" items when the user does not allow federated likes.
            val likeNeedsFederation = commentary.service == "activity" && !FlipboardManager.instance.user.allowsFederatedLikes()
            // Reads the current value of the remembered state, so this pass shows the latest
            // toggle.
            val isLiked = CommentaryPresenter.isLiked(isLikedState)
            // Row actions use false and the commentary. The header variant passes true and no
            // commentary.
            val options = CommentaryPresenter.getCommentViewModelOf(presenter)
                .actionsFor(composer.consume(LocalContext), false, commentary)
            composer.startReplaceableGroup(1410453501)
            // The non-short-circuit or makes every changed call run on each pass, which keeps the
            // slot positions stable. The handler is rebuilt when the callback, the commentary
            // instance or the fediverse flag changes.
            val shareAction = composer.changed(onAction) or composer.changedInstance(commentary) or composer.changed(fediverse)
            var shareHandler = composer.rememberedValue()
            if (shareAction || shareHandler == Composer.Companion.Empty) {
                shareHandler = CommonClickAction(onAction, commentary, fediverse)
                composer.updateRememberedValue(shareHandler)
            }
            val shareCallback = shareHandler as Function0<Unit>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(1410459162)
            // The toggle captures isLikedState, which is the remembered state, so toggling
            // survives recomposition of this row.
            val commentToggle = composer.changed(fediverse) or composer.changedInstance(presenter) or composer.changedInstance(commentary)
            var toggleHandler = composer.rememberedValue()
            if (commentToggle || toggleHandler == Composer.Companion.Empty) {
                toggleHandler = ToggleCommentaryAction(fediverse, presenter, commentary, isLikedState)
                composer.updateRememberedValue(toggleHandler)
            }
            val toggleCallback = toggleHandler as Function0<Unit>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(1410470567)
            // The link handler depends only on the commentary and the presenter, so a fediverse
            // change does not rebuild it.
            val linkAction = composer.changedInstance(commentary) or composer.changedInstance(presenter)
            var linkHandler = composer.rememberedValue()
            if (linkAction || linkHandler == Composer.Companion.Empty) {
                linkHandler = OpenSectionLinkAction(commentary, presenter)
                composer.updateRememberedValue(linkHandler)
            }
            val linkCallback = linkHandler as Function0<Unit>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(1410476498)
            // Rebuilt only when the presenter or commentary instance changes, since the handler
            // captures both.
            val mentionAction = composer.changedInstance(presenter) or composer.changedInstance(commentary)
            var mentionHandler = composer.rememberedValue()
            if (mentionAction || mentionHandler == Composer.Companion.Empty) {
                mentionHandler = MentionClickHandler(presenter, commentary)
                composer.updateRememberedValue(mentionHandler)
            }
            val mentionCallback = mentionHandler as Function1<Any?, Unit>
            composer.endReplaceableGroup()
            // The fediverse flag is passed in two argument positions. The two trailing zeros are
            // the change flags for this call.
            renderCommentWithActions(
                commentary,
                serviceName,
                serviceIcon,
                isLoggedIn,
                fediverse,
                likeNeedsFederation,
                fediverse,
                isLiked,
                options,
                shareCallback,
                toggleCallback,
                linkCallback,
                mentionCallback,
                composer,
                0,
                0
            )
            // Closes the outer group opened before the remembered liked-state group; starts and
            // ends must stay paired.
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // The inputs are unchanged and skipping is allowed, so the composer jumps past this
            // row's group and keeps the earlier output.
            composer.skipToGroupEnd()
        }
    }
}
