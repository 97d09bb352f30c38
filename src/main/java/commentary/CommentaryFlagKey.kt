/*
 * A compile-time constant equal to CommentaryViewModelKey.keyName.
 */
package commentary

/** Map key of the view model [app.commentary.CommentaryViewModel]: its class name. */
object CommentaryFlagKey {
    const val keyName = "app.commentary.CommentaryViewModel"
}
