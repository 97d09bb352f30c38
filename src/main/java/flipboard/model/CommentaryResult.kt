/*
 * Carries per-item social counts plus optional profile metrics. The count methods let a section
 * hide likes and shares: with likeCount 12 and hideCounts true, likeCount(true) returns 0.
 * commentCount takes no flag, so comment totals are never hidden by it.
 */
package flipboard.model

/** The social data fetched for a set of items or profiles. */
class CommentaryResult(
    var items: List<Item> = emptyList(),
    var profileMetrics: List<Metric>? = null,
) {
    /** The counts and entries of one item. */
    class Item(
        var id: String? = null,
        var likeCount: Int = 0,
        var commentCount: Int = 0,
        var shareCount: Int = 0,
        var commentary: List<Commentary> = emptyList(),
        var profileMetrics: List<Metric>? = null,
    ) {
        /** The count to show, or 0 when the section hides counts. */
        fun likeCount(hideCounts: Boolean): Int = if (hideCounts) 0 else likeCount

        fun commentCount(): Int = commentCount

        fun shareCount(hideCounts: Boolean): Int = if (hideCounts) 0 else shareCount
    }
}
