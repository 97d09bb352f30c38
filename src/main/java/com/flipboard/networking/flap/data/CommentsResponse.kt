/*
 * Every constructor parameter has a default, so Gson can build these through the no-arg
 * constructor, and JSON fields that are absent keep those defaults.
 */
package com.flipboard.networking.flap.data

import com.flipboard.data.models.Commentary

/** A page of each comment thread the server returned: its comments, total [Thread.count] and next-page cursor. */
class CommentsResponse(val threads: List<Thread> = emptyList()) {
    class Thread(
        val id: String = "",
        val comments: List<Commentary> = emptyList(),
        val count: Int = 0,
        val cursor: String? = null,
    )
}
