/*
 * The actions a bar tap can report. EXTERNAL_REPOST and MASTODON_BOOST take FLIP's place according
 * to the bar's service type.
 */
package flipboard.gui.section

/** The core actions of an item's action bar. */
enum class FeedActionType {
    LIKE,
    COMMENT,
    FLIP,
    SHARE,
    EXTERNAL_REPOST,
    MASTODON_BOOST
}
