/*
 * Describes how a flip tap is carried out. The invoke operator picks the kind from the service and
 * the item, checking in order: the service, then the item's social activity id, then its source
 * URL.
 */
package flipboard.gui.section

import flipboard.model.FeedItem

/** What a flip needs: a flip into a magazine, a link share or a repost. */
sealed class FlipInfo {
    class Flip(val service: String?, val item: FeedItem, val origin: String?) : FlipInfo()

    class Link(val link: String) : FlipInfo()

    class Repost(val item: FeedItem) : FlipInfo()

    companion object {
        /** A Flipboard (or unnamed) service flips; another reposts the item, or shares its link when it has no social id. */
        operator fun invoke(item: FeedItem, service: String? = null, topicName: String? = null): FlipInfo = when {
            // A null service or "flipboard" gives a Flip that keeps the service and has no origin.
            service == null || service == "flipboard" -> Flip(service, item, null)
            // For any other service, an item with a social activity id is reposted even when it
            // has a URL. Without one, a source URL gives a Link, and with neither it falls back to
            // Repost.
            item.socialActivityId != null -> Repost(item)
            else -> item.sourceURL?.let { Link(it) } ?: Repost(item)
        }
    }
}
