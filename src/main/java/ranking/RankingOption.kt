/*
 * Lists the two orders a custom feed can use: Recent and Popular.
 */
package ranking

/**
 * How the items of a custom feed are ordered.
 */
enum class RankingOption {
    Recent,
    Popular,
}
