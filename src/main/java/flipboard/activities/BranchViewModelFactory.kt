/*
 * Builds a new BranchViewModel from the given client on every call.
 */
package flipboard.activities

import com.flipboard.branch.BranchClient

object BranchViewModelFactory {
    @JvmStatic
    fun create(branchClient: BranchClient): BranchViewModel = BranchViewModel(branchClient)
}
