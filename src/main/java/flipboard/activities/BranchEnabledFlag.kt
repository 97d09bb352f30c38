/*
 * Provider that always returns true, so this flag is never off.
 */
package flipboard.activities

object BranchEnabledFlag {
    @JvmStatic
    fun provide(): Boolean = true
}
