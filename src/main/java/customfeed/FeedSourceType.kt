/*
 * Kinds of source; a source's kind is lowercased by name when it is opened.
 */
package customfeed

/**
 * Kinds of [FeedSource].
 */
enum class FeedSourceType {
    Topic,
    Profile,
    Domain,
    RssFeed,
    Magazine,
}
