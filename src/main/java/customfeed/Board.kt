package customfeed

import feedfilter.FeedFilterConfig
import feedfilter.FilterGroup
import feedfilter.SectionEntry
import ranking.RankingOption

/**
 * A custom feed board as the server returns it: title, description, entries, its filter
 * configuration, cover image and ranking.
 */
class Board(
    val title: String,
    val description: String?,
    val items: List<BoardEntry>,
    rootGroup: FilterGroup?,
    sectionLookup: List<SectionEntry>,
    val imageUrl: String? = null,
    val ranking: RankingOption? = null,
) : FeedFilterConfig(rootGroup, sectionLookup)
