package customfeed

import boards.EntryType

/**
 * One entry of a custom feed board: a source the feed is built from, or another kind of entry.
 */
class BoardEntry(
    val type: EntryType,
    val remoteId: String,
    val title: String,
    val imageUrl: String?,
    val sourceType: FeedSourceType,
)
