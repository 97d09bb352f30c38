/*
 * Assigns the activity's lateinit client field, which throws if read before this runs.
 */
package flipboard.activities

import com.flipboard.branch.BranchClient

object FirstLaunchCoverInjector {
    @JvmStatic
    fun inject(instance: FirstLaunchCoverActivity, branchClient: BranchClient) {
        instance.branchClient = branchClient
    }
}
