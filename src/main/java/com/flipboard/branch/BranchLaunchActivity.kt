/*
 * Holds two lateinit fields that BranchLaunchInjector sets; reading either one before that throws.
 */
package com.flipboard.branch

class BranchLaunchActivity {
    lateinit var branchClient: BranchClient
    lateinit var branchConfig: BranchConfig
}
