/*
 * Carries what a comment action needs. Calling CommentInfo(item, flag) always yields a Comment
 * with no origin and with the item's service as its type.
 */
package flipboard.gui.section

import flipboard.model.FeedItem

/** What a comment action needs. */
sealed class CommentInfo {
    class Comment(val item: FeedItem, val origin: String?, val itemType: String?) : CommentInfo()

    companion object {
        /** The form the item action bar builds. */
        operator fun invoke(item: FeedItem, launchToConversation: Boolean): CommentInfo = Comment(item, null, item.service)
    }
}
