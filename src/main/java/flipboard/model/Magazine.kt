/*
 * Mutable record of one user magazine, with visibility defaulting to true and both times to 0.
 */
package flipboard.model

/** A magazine of the user (own or contributed to), as kept in the user state. */
class Magazine(
    var remoteid: String? = null,
    var title: String? = null,
    var magazineTarget: String? = null,
    var isMagazineVisible: Boolean = true,
    var author: Author = Author(),
    var createdTime: Long = 0,
    var updatedTime: Long = 0,
) {
    /**
     * Defaults to an author with a null user id.
     */
    class Author(var userid: String? = null)
}
