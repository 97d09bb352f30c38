/*
 * Holds an image's URLs; reading smallURL yields url whenever no small URL was set.
 */
package flipboard.model

/** An image of an item or a section. The small variant falls back to the full one. */
class Image(
    var url: String? = null,
    smallURL: String? = null,
) {
    var smallURL: String? = smallURL
        get() = field ?: url
}
