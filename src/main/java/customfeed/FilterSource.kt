/*
 * Pairs a FeedSource with an inclusive or exclusive filter type. Equality uses only the remote id
 * and filter type, so one source can appear once as Inclusive and once as Exclusive in a distinct
 * list.
 */
package customfeed

class FilterSource(
    remoteId: String,
    title: String,
    imageUrl: String?,
    sourceType: FeedSourceType,
    val filterType: FilterType,
    author: String?,
    metricsDisplay: String?,
    selected: Boolean = false,
) : FeedSource(remoteId, title, imageUrl, sourceType, author, metricsDisplay, selected) {

    /**
     * Copies every field of the source, including its selected state.
     */
    constructor(filterType: FilterType, feedSource: FeedSource) : this(
        feedSource.remoteId,
        feedSource.title,
        feedSource.imageUrl,
        feedSource.type,
        filterType,
        feedSource.author,
        feedSource.metricsDisplay,
        feedSource.isSelected,
    )

    override fun equals(other: Any?): Boolean =
        other is FilterSource &&
                isSameRemoteId(other.remoteId) && filterType == other.filterType

    override fun hashCode(): Int = remoteId.hashCode() + filterType.hashCode()
}
