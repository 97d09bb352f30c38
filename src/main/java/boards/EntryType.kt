/*
 * The entries are lowercase, so name yields "source" or "filter".
 */
package boards

/**
 * Kind of a board entry: a source the board is built from, or a filter.
 */
@Suppress("EnumEntryName")
enum class EntryType {
    source,
    filter,
}
