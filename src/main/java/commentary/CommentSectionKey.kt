/*
 * A compile-time constant, so it can be used in annotations; it equals
 * CommentSectionViewModelKey.keyName.
 */
package commentary

/** Map key of the view model [commentary.CommentSectionViewModel]: its class name. */
object CommentSectionKey {
    const val keyName = "commentary.CommentSectionViewModel"
}
