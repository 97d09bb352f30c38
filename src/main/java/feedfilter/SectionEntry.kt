/*
 * Describes a section that filter groups reference, and converts it to a feed source only when
 * complete.
 */
package feedfilter

import customfeed.FeedSource
import customfeed.FeedSourceType

/**
 * A section a filter group refers to by [id].
 */
class SectionEntry(
    val id: String,
    val title: String?,
    val imageUrl: String?,
    val sourceType: FeedSourceType?,
) {
    /** The section as a [FeedSource], or null when its title or type is unknown. */
    fun toFeedSource(): FeedSource? {
        // A missing title or source type yields null, while a null imageUrl is passed through.
        val title = title ?: return null
        val sourceType = sourceType ?: return null
        return FeedSource(id, title, imageUrl, sourceType)
    }
}
