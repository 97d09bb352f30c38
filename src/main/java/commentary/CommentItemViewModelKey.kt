/*
 * A compile-time string constant equal to CommentItemEnabledFlagKey.keyName.
 */
package commentary

/** Map key of the view model [commentary.CommentItemViewModel]: its class name. */
object CommentItemViewModelKey {
    const val keyName = "commentary.CommentItemViewModel"
}
