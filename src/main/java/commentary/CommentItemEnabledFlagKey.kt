/*
 * A compile-time string constant equal to CommentItemViewModelKey.keyName.
 */
package commentary

/** Map key of the view model [commentary.CommentItemViewModel]: its class name. */
object CommentItemEnabledFlagKey {
    const val keyName = "commentary.CommentItemViewModel"
}
