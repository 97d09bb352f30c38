/*
 * Converts board entries into unselected sources; author and metrics stay null.
 */
package customfeed

/**
 * Maps board entries to [FeedSource]s.
 */
object FeedSourceMapper {
    fun toFeedSource(entry: BoardEntry): FeedSource =
        FeedSource(entry.remoteId, entry.title, entry.imageUrl, entry.sourceType)
}
