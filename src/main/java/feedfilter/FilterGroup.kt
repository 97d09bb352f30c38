package feedfilter

/**
 * A node of a filter tree: an operator over child groups or section ids.
 */
class FilterGroup(
    val operator: FilterOperator,
    val children: List<FilterGroup>?,
    val sectionIds: List<String>?,
)
