/*
 * Sets each lateinit field of a BranchLaunchActivity from a supplied instance; call both before
 * the activity reads either field.
 */
package com.flipboard.branch

object BranchLaunchInjector {
    @JvmStatic
    fun injectBranchClient(instance: BranchLaunchActivity, branchClient: BranchClient) {
        instance.branchClient = branchClient
    }

    @JvmStatic
    fun injectBranchConfig(instance: BranchLaunchActivity, branchConfig: BranchConfig) {
        instance.branchConfig = branchConfig
    }
}
