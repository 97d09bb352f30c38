/*
 * A compile-time constant equal to CommentaryFlagKey.keyName.
 */
package commentary

/** Map key of the view model [app.commentary.CommentaryViewModel]: its class name. */
object CommentaryViewModelKey {
    const val keyName = "app.commentary.CommentaryViewModel"
}
