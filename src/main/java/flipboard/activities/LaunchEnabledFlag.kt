/*
 * Provider that always returns true, so this flag is never off.
 */
package flipboard.activities

object LaunchEnabledFlag {
    @JvmStatic
    fun provide(): Boolean = true
}
