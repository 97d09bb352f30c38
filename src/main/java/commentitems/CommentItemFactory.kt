/*
 * Maps a feed item to a CommentItem whose thread id, service id and draft key are all the item's
 * social activity id.
 */
package commentitems

import androidx.activity.ComponentActivity
import app.commentary.CommentItem
import app.commentary.CommentModel
import flipboard.model.FeedItem
import flipboard.model.toValidSectionLink
import flipboard.service.FlipboardManager
import flipboard.service.Section

/** Builds the comment sheet's item from a feed item and its section; null when the item has no comments. */
object CommentItemFactory {
    fun create(
        activity: ComponentActivity,
        item: FeedItem,
        section: Section,
        isMagazineComment: Boolean,
        navFrom: String,
    ): CommentItem? {
        val threadId = item.socialActivityId ?: return null
        // The fallback name also decides allowsCommenting, through isServiceEnabled.
        val service = item.socialServiceName() ?: "flipboard"
        // Supplies both the attribution model and commentText; without an attribution item, both
        // are null.
        val attribution = item.flipAttributionItem
        // A null item id also returns null, and that return runs while the arguments are
        // evaluated, before CommentItem is constructed.
        return CommentItem(
            itemId = item.id ?: return null,
            itemType = item.type ?: "post",
            itemServiceId = threadId,
            serviceName = service,
            threadId = threadId,
            isReplyThread = false,
            navFrom = navFrom,
            draftKey = threadId,
            contextItem = item,
            header = model(item),
            attribution = attribution?.let { model(it) },
            commentText = attribution?.plainText,
            comment = null,
            displayName = section.title,
            service = service,
            allowsCommenting = FlipboardManager.instance.isServiceEnabled(service),
            isDisabled = false,
            allowDevelop = false,
            isCommentVisible = true,
        )
    }

    /**
     * The header line is the title, or the plain text when there is no title; a null sectionLinks
     * stays null, and links that toValidSectionLink cannot convert are dropped.
     */
    private fun model(item: FeedItem) = CommentModel(
        item.title ?: item.plainText,
        item.authorDisplayName,
        null,
        item.sectionLinks?.mapNotNull { it.toValidSectionLink() },
    )
}
