/*
 * Builds FilterSource lists from a filter config's group tree, from plain feed sources, and from
 * recommended items.
 */
package customfeed

import feedfilter.FeedFilterConfig
import feedfilter.FilterGroup
import feedfilter.FilterOperator
import feedfilter.SectionEntry

import com.flipboard.networking.flap.data.RecommendedFilterItem

import util.title

/**
 * The order here is the order callers of getSourceTypes receive.
 */
private val sourceTypes: List<FeedSourceType> = listOf(
    FeedSourceType.Topic,
    FeedSourceType.Profile,
    FeedSourceType.Domain,
)
fun getSourceTypes() = sourceTypes

// Only the children of an AND group are used: ANY children become inclusive filters, NONE children exclusive ones.
fun FilterGroup.sectionFilterSources(sectionLookup: List<SectionEntry>): List<FilterSource> {
    // If the lookup repeats an id, associateBy keeps the last entry.
    val sectionsById = sectionLookup.associateBy { it.id }
    return if (operator == FilterOperator.AND) {
        // Children with any other operator, and ids missing from the lookup, are dropped. distinct
        // then merges repeats: a section in two ANY groups yields one Inclusive source, while one
        // in both ANY and NONE yields two.
        children?.mapNotNull { group ->
            val filterType = when (group.operator) {
                FilterOperator.ANY -> FilterType.Inclusive
                FilterOperator.NONE -> FilterType.Exclusive
                else -> null
            }
            filterType?.let {
                group.sectionIds?.mapNotNull { sectionId ->
                    sectionsById[sectionId]?.toFeedSource()?.let { FilterSource(filterType, it) }
                }
            }
        }.orEmpty().flatten().distinct()
    } else {
        // A root that is not AND contributes nothing.
        emptyList()
    }
}

/**
 * A missing root group gives an empty list.
 */
fun FeedFilterConfig.filterSourcesOf(): List<FilterSource> =
    rootGroup?.sectionFilterSources(sectionLookup).orEmpty()

fun FeedSource.toFilterSource(filterType: FilterType) = FilterSource(filterType, this)

fun RecommendedFilterItem.fromRecommendedItem(filterType: FilterType, feedSourceType: FeedSourceType): FilterSource {
    // A null url gives an empty title, and a null remote id becomes empty; no image is set.
    val title = url?.title.orEmpty()
    return FilterSource(
        filterType,
        FeedSource(
            remoteId = remoteId.orEmpty(),
            title = title,
            imageUrl = null,
            sourceType = feedSourceType,
        ),
    )
}
