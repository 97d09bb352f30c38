/*
 * The operators a FilterGroup node applies to its children or sections.
 */
package feedfilter

/**
 * AND joins groups; ANY includes any of its sections; NONE excludes all of them.
 */
enum class FilterOperator {
    AND,
    ANY,
    NONE,
}
