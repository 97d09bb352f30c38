package app.normera

/**
 * The content being flipped, as handed to [FlipViewModel.setUrl].
 */
data class FlipPage(
    val url: String,
    val imageUrl: String?,
    val title: String?,
    val attributionAvatar: String?,
    val attributionName: String?,
    val publisherName: String?,
    val itemType: String?,
    val itemText: String?,
    val itemSocialId: String?,
    val itemService: String?,
    val dateCreated: Long,
)
