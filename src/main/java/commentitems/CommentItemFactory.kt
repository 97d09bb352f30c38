package commentitems

import androidx.activity.ComponentActivity
import app.commentary.CommentItem
import flipboard.model.FeedItem
import flipboard.service.Section

/** Builds the comment sheet's item from a feed item and its section; null when the item has no comments. */
object CommentItemFactory {
    fun create(
        activity: ComponentActivity,
        item: FeedItem,
        section: Section,
        isMagazineComment: Boolean,
        navFrom: String,
    ): CommentItem? = throw NotImplementedError("J2")
}
