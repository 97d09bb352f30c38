package flipboard.model.flapresponse

import flipboard.model.FeedItem
import flipboard.model.SectionMetadata
import flipboard.model.TocSection

/** A section's feed: the section and its items. */
class SectionFeedResponse(
    var section: TocSection? = null,
    var metadata: SectionMetadata? = null,
    var items: List<FeedItem> = emptyList(),
)
