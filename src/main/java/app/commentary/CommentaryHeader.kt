/*
 * Each function draws a header through invokeComposable with the caller's composer, so code
 * outside composition that holds a composer can draw it. All three use CommentBlock with the text
 * in full or on one line. An author click is wired only when the model carries an authorMention.
 * The richest variant adds the full CommentActions row, with the like shown but not tappable and
 * the menu acting on no comment.
 */
package app.commentary

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import com.flipboard.data.models.Mention
import sectionlinks.SectionLinkSelector

/** The comment sheet's headers for item classes that hold a composer: the item title, the status summary and the full header. */
object CommentaryHeader {

    fun stickyTitle(header: CommentModel, composer: Composer, changed: Int) =
        invokeComposable(composer, changed) { CommentModelTitle(header) }

    /** The header's text in full; its author opens through [onMentionClicked]. */
    fun summary(
        header: CommentModel,
        showLike: Boolean,
        onMentionClicked: (Mention) -> Unit,
        composer: Composer,
        changed: Int,
    ) = invokeComposable(composer, changed) {
        CommentBlock(
            author = header.authorName,
            text = header.text,
            maxLines = Int.MAX_VALUE,
            onAuthorClicked = header.authorMention?.let { { onMentionClicked(it) } },
            sectionLinks = null,
            onSectionLinkClicked = null,
        ) {
            // showLike adds only a static heart icon; this header has no like toggle.
            if (showLike) {
                Icon(imageVector = Icons.Filled.Favorite, contentDescription = null)
            }
        }
    }

    /**
     * A header with its actions: service, like state ([isLiked], shown when [showLike]), share,
     * the first and second section link and the overflow [options].
     */
    fun headerItem(
        model: CommentModel,
        serviceName: String?,
        serviceIcon: Int?,
        showLike: Boolean,
        likeNeedsFederation: Boolean,
        isLiked: Boolean,
        options: List<CommentOption>,
        onShare: () -> Unit,
        onFirstLinkClicked: () -> Unit,
        onSecondLinkClicked: () -> Unit,
        onMentionClicked: (Mention) -> Unit,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) = invokeComposable(composer, changed) {
        // Null links become an empty list, so the selector always receives a list.
        val links = model.sectionLinks.orEmpty()
        CommentBlock(
            author = model.authorName,
            text = model.text,
            maxLines = Int.MAX_VALUE,
            onAuthorClicked = model.authorMention?.let { { onMentionClicked(it) } },
            sectionLinks = null,
            onSectionLinkClicked = null,
        ) {
            // canLike is false, so the heart shows isLiked but cannot be tapped, while likeDimmed
            // still follows likeNeedsFederation. The link titles come from SectionLinkSelector,
            // and a null result hides that button. optionTarget is null, so menu actions receive
            // null, as they do for a caption.
            CommentActions(
                serviceName = serviceName,
                serviceIcon = serviceIcon,
                isLiked = if (showLike) isLiked else null,
                canLike = false,
                likeDimmed = likeNeedsFederation,
                onLikeToggle = {},
                onShare = onShare,
                linkTitle = SectionLinkSelector.firstLink(links)?.title,
                onLinkClicked = onFirstLinkClicked,
                secondLinkTitle = SectionLinkSelector.secondLink(links)?.title,
                onSecondLinkClicked = onSecondLinkClicked,
                options = options,
                optionTarget = null,
            )
        }
    }
}
