package flipboard.gui.section

import flipboard.model.FeedItem

/** The item a Mastodon boost targets. */
class MastodonBoostInfo(val item: FeedItem)
