package flipboard.model

/** A titled group of items shown beside a section (its magazines, related topics ...). */
class SidebarGroup(
    var title: String? = null,
    var usageType: String? = null,
    var items: List<FeedItem> = emptyList(),
)
