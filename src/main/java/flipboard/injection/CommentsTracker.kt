/*
 * A stateless class; its static create returns a new instance per call.
 */
package flipboard.injection

class CommentsTracker {
    companion object {
        @JvmStatic
        fun create(): CommentsTracker = CommentsTracker()
    }
}
