package feedfilter

/**
 * A feed's filter configuration: its root filter group and the sections the groups refer to by id.
 */
open class FeedFilterConfig(
    val rootGroup: FilterGroup?,
    val sectionLookup: List<SectionEntry>,
)
