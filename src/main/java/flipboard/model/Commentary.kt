package flipboard.model

/** One social entry on a section or item: a contributor, a comment, a like or a share. */
class Commentary(
    var type: String? = null,
    var userid: String? = null,
    var service: String? = null,
    var authorDisplayName: String? = null,
    var authorDescription: String? = null,
    var authorUsername: String? = null,
    var authorImage: Image? = null,
    var sectionLinks: List<FeedSectionLink> = emptyList(),
)
