/*
 * hasMore is true while the cursor is non-null, and commentIds is rebuilt on each read and may
 * hold nulls.
 */
package app.commentary

import com.flipboard.data.models.Commentary

/**
 * One thread of comments (a section of the sheet): the comments loaded so far, the server's total
 * [count], the reply counts per comment and the cursor of the next page.
 */
data class CommentThread(
    val id: String,
    val comments: List<Commentary>,
    val count: Int,
    val index: CommentIndex,
    val cursor: String?,
) {
    val commentIds: Collection<String?> get() = comments.map { it.id }

    fun hasMore(): Boolean = cursor != null
}
