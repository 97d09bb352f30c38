/*
 * Builds a new LaunchViewModel from the given client on every call.
 */
package flipboard.activities

import com.flipboard.branch.BranchClient

object LaunchViewModelFactory {
    @JvmStatic
    fun create(branchClient: BranchClient): LaunchViewModel = LaunchViewModel(branchClient)
}
