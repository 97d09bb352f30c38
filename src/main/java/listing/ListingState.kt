package listing

import ranking.RankingOption

/**
 * Listing settings of a custom feed: how its items are ranked.
 */
data class ListingState(
    val rankingOption: RankingOption = RankingOption.Recent,
)
