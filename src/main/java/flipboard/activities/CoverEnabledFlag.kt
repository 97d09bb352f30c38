/*
 * Provider that always returns true, so this flag is never off.
 */
package flipboard.activities

object CoverEnabledFlag {
    @JvmStatic
    fun provide(): Boolean = true
}
