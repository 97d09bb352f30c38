/*
 * Each public function hands a composable body to invokeComposable together with the caller's
 * composer and flags, so code outside composition can draw a sheet row. The bodies reuse
 * CommentBlock and CommentActions. Likes and flips rows show links as buttons, the comment row
 * adds the full action set, and the counts and the footer reuse the shared headers.
 */
package app.commentary

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.flipboard.data.models.Commentary
import com.flipboard.data.models.Mention
import com.flipboard.data.models.ValidSectionLink
import richtext.MentionExtractor

// The comment sheet's rows for item classes that hold a composer: each shows its composable with that composer.

internal fun invokeComposable(composer: Composer, changed: Int, content: @Composable () -> Unit) {
    // The composable lambda is called as a plain function of composer and flags, and only the
    // lowest bit of changed is passed on, so 6 becomes 0 and 7 becomes 1.
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit).invoke(composer, changed and 1)
}

/** A likes row: the liker with the item's comment text, its section links opening through [onLinkClicked]. */
fun renderCommentWithLinks(
    comment: Commentary,
    commentText: String?,
    onLinkClicked: (ValidSectionLink) -> Unit,
    composer: Composer,
    changed: Int,
) = invokeComposable(composer, changed) {
    // The text comes from the caller rather than from the liker's comment, and no author click is
    // wired.
    CommentBlock(comment.authorDisplayName, commentText, Int.MAX_VALUE, null, comment.sectionLinks, onLinkClicked)
}

/** A flips row: the flipper with the flip's text and section links. */
fun renderCommentaryRow(
    commentary: Commentary,
    onLinkClicked: (ValidSectionLink) -> Unit,
    composer: Composer,
    changed: Int,
) = invokeComposable(composer, changed) {
    // Unlike the likes row, this row shows the flip's own text.
    CommentBlock(commentary.authorDisplayName, commentary.text, Int.MAX_VALUE, null, commentary.sectionLinks, onLinkClicked)
}

/** Footer under the comments: a progress indicator while more are loading. */
fun renderCommentsFooter(footerState: CommentaryState.FooterState, composer: Composer, changed: Int) =
    invokeComposable(composer, changed) {
        // HIDDEN draws nothing, not even empty space.
        if (footerState == CommentaryState.FooterState.LOADING) {
            Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
    }

/**
 * A count of 1 reads "1 flip", otherwise "n flips".
 */
fun renderFlipsCount(count: Int, composer: Composer, changed: Int) =
    invokeComposable(composer, changed) { FlipsCountHeader(count) }

fun renderLikesCount(count: Int, composer: Composer, changed: Int) =
    invokeComposable(composer, changed) { LikesCountHeader(count) }

/**
 * A comment row with its actions: where it comes from ([serviceName], [serviceIcon]), the like
 * toggle ([isLiked]; dimmed when [likeNeedsFederation]), share, its first section link, and the
 * overflow [options].
 */
fun renderCommentWithActions(
    commentary: Commentary,
    serviceName: String?,
    serviceIcon: Int?,
    canLike: Boolean,
    showFederationNotice: Boolean,
    likeNeedsFederation: Boolean,
    isFediverse: Boolean,
    isLiked: Boolean,
    options: List<CommentOption>,
    onShare: () -> Unit,
    onLikeToggle: () -> Unit,
    onSectionLinkClicked: () -> Unit,
    onMentionClicked: (Mention) -> Unit,
    composer: Composer,
    changed: Int,
    defaults: Int,
) = invokeComposable(composer, changed) {
    // The author name can be clicked only when a mention can be extracted from the comment.
    val authorMention = MentionExtractor.authorMention(commentary)
    CommentBlock(
        author = commentary.authorDisplayName,
        text = commentary.text,
        maxLines = Int.MAX_VALUE,
        onAuthorClicked = authorMention?.let { { onMentionClicked(it) } },
        sectionLinks = null,
        onSectionLinkClicked = null,
    ) {
        // isLiked is always passed, so the heart always shows; canLike and likeNeedsFederation
        // decide whether it can be tapped and whether it is dimmed. Only the first section link
        // gets a button, and its click passes no link. The second link is always hidden, and menu
        // actions receive this comment.
        CommentActions(
            serviceName = serviceName,
            serviceIcon = serviceIcon,
            isLiked = isLiked,
            canLike = canLike,
            likeDimmed = likeNeedsFederation,
            onLikeToggle = onLikeToggle,
            onShare = onShare,
            linkTitle = commentary.sectionLinks?.firstOrNull()?.title,
            onLinkClicked = onSectionLinkClicked,
            secondLinkTitle = null,
            onSecondLinkClicked = {},
            options = options,
            optionTarget = commentary,
        )
    }
}
