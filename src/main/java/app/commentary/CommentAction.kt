/*
 * Each subclass derives text, author and mention from what it wraps, so callers read these three
 * without checking which kind of action they hold.
 */
package app.commentary

import com.flipboard.data.models.Commentary
import com.flipboard.data.models.Mention
import richtext.MentionExtractor

/**
 * What a row or a header asks the sheet to do: reply to a comment or a header, or share a comment.
 * [mention] is the author's mention a reply starts with.
 */
sealed class CommentAction {
    abstract val text: String?
    abstract val author: String?
    abstract val mention: Mention?

    data class Reply(val commentary: Commentary) : CommentAction() {
        override val text: String? get() = commentary.text
        override val author: String? get() = commentary.authorDisplayName
        // This is null when MentionExtractor finds no author mention, and the reply then starts
        // without one.
        override val mention: Mention? get() = MentionExtractor.authorMention(commentary)
    }

    data class Header(val model: CommentModel) : CommentAction() {
        override val text: String? get() = model.text
        override val author: String? get() = model.authorName
        override val mention: Mention? get() = model.authorMention
    }

    /**
     * Share takes its text separately rather than from the comment, and never carries a mention.
     */
    data class Share(val commentary: Commentary, override val text: String?) : CommentAction() {
        override val author: String? get() = commentary.authorDisplayName
        override val mention: Mention? get() = null
    }
}
