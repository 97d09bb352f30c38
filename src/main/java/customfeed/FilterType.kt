/*
 * Inclusive comes from ANY groups, Exclusive from NONE groups.
 */
package customfeed

enum class FilterType {
    Inclusive,
    Exclusive,
}
