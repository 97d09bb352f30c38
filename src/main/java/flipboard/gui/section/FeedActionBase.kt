package flipboard.gui.section

/** Base of the feed action cards; viewType tells the card kind apart. */
open class FeedActionBase(val viewType: Int)
