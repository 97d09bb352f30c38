/*
 * Holds no state; create returns a fresh instance on each call.
 */
package flipboard.injection

class CommentPagingProvider {
    companion object {
        @JvmStatic
        fun create(): CommentPagingProvider = CommentPagingProvider()
    }
}
