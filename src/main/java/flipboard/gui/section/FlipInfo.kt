package flipboard.gui.section

import flipboard.model.FeedItem

/** What a flip needs: a flip into a magazine, a link share or a repost. */
sealed class FlipInfo {
    class Flip(val service: String?, val item: FeedItem, val origin: String?) : FlipInfo()

    class Link(val link: String) : FlipInfo()

    class Repost(val item: FeedItem) : FlipInfo()

    companion object {
        /** The form the item action bar and the overflow menu build. */
        operator fun invoke(item: FeedItem, service: String? = null, topicName: String? = null): FlipInfo =
            throw NotImplementedError("J15")
    }
}
