package flipboard.model

/** A magazine of the user (own or contributed to), as kept in the user state. */
class Magazine(
    var remoteid: String? = null,
    var title: String? = null,
    var magazineTarget: String? = null,
    var isMagazineVisible: Boolean = true,
    var author: Author = Author(),
) {
    class Author(var userid: String? = null)
}
