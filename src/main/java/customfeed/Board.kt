package customfeed

import feedfilter.FeedFilterConfig
import feedfilter.FilterGroup
import feedfilter.SectionEntry

/**
 * A custom feed board as the server returns it: title, description, entries and its filter
 * configuration.
 */
class Board(
    val title: String,
    val description: String?,
    val items: List<BoardEntry>,
    rootGroup: FilterGroup?,
    sectionLookup: List<SectionEntry>,
) : FeedFilterConfig(rootGroup, sectionLookup)
