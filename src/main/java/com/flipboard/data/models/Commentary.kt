package com.flipboard.data.models

/**
 * One comment, like or flip on an item. `activityId` is the social thread it belongs to, `userId`
 * its author, `canDelete` whether the current user may remove it.
 */
class Commentary(
    var id: String? = null,
    var activityId: String? = null,
    var parentId: String? = null,
    var userId: String = "",
    var service: String = "",
    var authorDisplayName: String = "",
    var authorUsername: String? = null,
    var text: String? = null,
    var sourceUrl: String? = null,
    var canDelete: Boolean = false,
    var sectionLinks: List<ValidSectionLink>? = null,
    val replies: MutableList<Commentary> = mutableListOf(),
    val attributes: MutableMap<String, Any> = mutableMapOf(),
)
