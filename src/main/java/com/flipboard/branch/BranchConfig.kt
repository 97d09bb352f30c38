/*
 * An empty class; BranchClient and BranchLaunchActivity hold instances of it.
 */
package com.flipboard.branch

class BranchConfig
