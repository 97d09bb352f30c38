/*
 * Keeps a BranchConfig and SharedPreferences passed at construction, with no other members.
 */
package com.flipboard.branch

import android.content.SharedPreferences

class BranchClient(private val config: BranchConfig, private val preferences: SharedPreferences)
