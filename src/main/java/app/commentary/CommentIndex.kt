/*
 * Counts replies per parent id; because it delegates to a MutableMap, callers can change counts in
 * place.
 */
package app.commentary

import com.flipboard.data.models.Commentary

/**
 * Reply counts keyed by the id of the comment replied to.
 */
class CommentIndex private constructor(
    private val replyCounts: MutableMap<String, Int>,
) : MutableMap<String, Int> by replyCounts {

    companion object {
        fun empty(): CommentIndex = CommentIndex(mutableMapOf())

        /**
         * Comments with parentIds a, a, b and none give {a=2, b=1}; top-level comments add
         * nothing.
         */
        fun of(comments: List<Commentary>): CommentIndex =
            CommentIndex(comments.mapNotNull { it.parentId }.groupingBy { it }.eachCountTo(mutableMapOf()))
    }
}
