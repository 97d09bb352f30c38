package app.commentary

import com.flipboard.data.models.Commentary
import richtext.MentionExtractor

/**
 * Each method returns a new tree; threads other than the target are passed through as the same
 * objects.
 */
data class CommentaryTree(val threads: List<CommentThread>) {

    fun withCommentAdded(targetThreadId: String, commentaryToAdd: Commentary): CommentaryTree {
        return CommentaryTree(threads.map { thread ->
            if (thread.id == targetThreadId) {
                // Defaults to appending at the end, which is where a comment with no parentId
                // goes.
                var copyIdx = thread.comments.size
                // A copy, so the previous tree's index is left as it was.
                val index = CommentIndex.empty().apply { putAll(thread.index) }
                val inReplyToId = commentaryToAdd.parentId
                if (inReplyToId == null) {
                    // not really a reply; just add to the end of the list
                } else {
                    // otherwise, the comment is a reply to a top-level comment. check if the comment is a reply
                    // to a top-level comment thread we've already loaded
                    for (idx in thread.comments.indices.reversed()) {
                        val comment = thread.comments[idx]

                        if (comment.id == inReplyToId) {
                            copyIdx = idx + 1
                            // copy over any sub-threads or attributes related to this top-level comment thread
                            commentaryToAdd.replies.also {
                                // The new comment's replies get the parent's replies first and the
                                // parent itself last.
                                it.addAll(comment.replies)
                                it.add(comment)
                            }
                            commentaryToAdd.attributes.also {
                                it.putAll(comment.attributes)
                                // putIfAbsent keeps any attribute already copied from the parent
                                // under the mention's id.
                                MentionExtractor.firstMention(commentaryToAdd)?.also { mention ->
                                    // make sure the inferred mention is in the attribute map
                                    it.putIfAbsent(mention.id, mention)
                                }
                            }
                            break
                        } else if (comment.parentId == inReplyToId) {
                            // our comment will be grouped along with comments in the same thread
                            copyIdx = idx + 1
                        }
                    }
                    // increment the reply count of the parent comment
                    index.merge(inReplyToId, 1, Int::plus)
                }
                thread.copy(
                    comments = ArrayList(thread.comments).apply { add(copyIdx, commentaryToAdd) },
                    count = thread.count + 1,
                    index = index
                )
            } else {
                thread
            }
        })
    }

    fun withResultsAppended(targetThreadId: String, resultsToAppend: CommentThread): CommentaryTree {
        // An empty page adds no comments, but the thread's cursor still moves on.
        if (resultsToAppend.comments.isEmpty()) {
            return CommentaryTree(threads.map { if (it.id == targetThreadId) it.copy(cursor = resultsToAppend.cursor) else it })
        }
        return CommentaryTree(threads.map { thread ->
            if (thread.id == targetThreadId) {
                // Drops incoming comments whose ids are already loaded, keeping the existing
                // copies. The count is left unchanged.
                val combinedComments = thread.comments + resultsToAppend.comments.filterNot { comment ->
                    comment.id in thread.commentIds
                }
                thread.copy(
                    cursor = resultsToAppend.cursor,
                    comments = combinedComments,
                    index = CommentIndex.of(combinedComments)
                )
            } else {
                thread
            }
        })
    }

    fun withoutComment(threadId: String, commentIdToRemove: String): CommentaryTree {
        return CommentaryTree(threads.map { thread ->
            if (thread.id == threadId) {
                val comments = thread.comments.filterNot { threadItem ->
                    threadItem.id == commentIdToRemove || threadItem.replies.any { it.id == commentIdToRemove }
                }
                thread.copy(
                    comments = comments,
                    count = thread.count - (thread.comments.size - comments.size),
                    index = CommentIndex.of(comments)
                )
            } else {
                thread
            }
        })
    }

    /**
     * Applies to every thread, not just one.
     */
    fun withoutBlockedUser(blockedUserId: String): CommentaryTree {
        return CommentaryTree(threads.map { thread ->
            val comments = thread.comments.filterNot { threadItem ->
                threadItem.userId == blockedUserId || threadItem.replies.any { it.userId == blockedUserId }
            }
            thread.copy(
                comments = comments,
                count = thread.count - (thread.comments.size - comments.size),
                index = CommentIndex.of(comments)
            )
        })
    }
}

fun emptyCommentTree(): CommentaryTree = CommentaryTree(emptyList())
