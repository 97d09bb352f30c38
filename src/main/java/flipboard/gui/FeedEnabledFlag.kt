/*
 * Provider that always returns true, so this flag is never off.
 */
package flipboard.gui

object FeedEnabledFlag {
    @JvmStatic
    fun provide(): Boolean = true
}
