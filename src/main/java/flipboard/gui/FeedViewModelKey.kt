/*
 * Holds the same string as FeedFlagKey.keyName, so both name one view model.
 */
package flipboard.gui

/** Map key of the view model [flipboard.gui.FeedViewModel]: its class name. */
object FeedViewModelKey {
    const val keyName = "flipboard.gui.FeedViewModel"
}
