/*
 * A compile-time constant equal to CommentSectionKey.keyName.
 */
package commentary

/** Map key of the view model [commentary.CommentSectionViewModel]: its class name. */
object CommentSectionViewModelKey {
    const val keyName = "commentary.CommentSectionViewModel"
}
