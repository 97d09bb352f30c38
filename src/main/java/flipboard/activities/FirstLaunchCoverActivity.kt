/*
 * The client is assigned by FirstLaunchCoverInjector; reading it earlier throws.
 */
package flipboard.activities

import com.flipboard.branch.BranchClient

/** The cover shown on the first launch. */
class FirstLaunchCoverActivity : FlipboardActivity() {
    lateinit var branchClient: BranchClient
}
