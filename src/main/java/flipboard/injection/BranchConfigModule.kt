/*
 * Returns a new default BranchConfig every time it is called.
 */
package flipboard.injection

import com.flipboard.branch.BranchConfig

object BranchConfigModule {
    @JvmStatic
    fun create(): BranchConfig = BranchConfig()
}
