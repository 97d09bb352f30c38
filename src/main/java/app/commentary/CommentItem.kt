package app.commentary

import com.flipboard.data.models.Commentary
import flipboard.model.FeedItem

/**
 * The item a comment sheet is opened for, as CommentItemFactory builds it from the feed item and
 * its section.
 */
data class CommentItem(
    val itemId: String,
    val itemType: String,
    val itemServiceId: String,
    val serviceName: String,
    val threadId: String,
    val isReplyThread: Boolean,
    val navFrom: String,
    val draftKey: String,
    val contextItem: FeedItem,
    val header: CommentModel,
    val attribution: CommentModel?,
    val commentText: String?,
    val comment: Commentary?,
    val displayName: String?,
    val service: String?,
    val allowsCommenting: Boolean,
    val isDisabled: Boolean,
    val allowDevelop: Boolean,
    val isCommentVisible: Boolean,
)
