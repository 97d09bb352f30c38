/*
 * Holds the same string as FeedViewModelKey.keyName, so both select one map entry.
 */
package flipboard.gui

/** Map key of the view model [flipboard.gui.FeedViewModel]: its class name. */
object FeedFlagKey {
    const val keyName = "flipboard.gui.FeedViewModel"
}
