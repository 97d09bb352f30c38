/*
 * Builds a new BranchClient from the given config and shared preferences on each call.
 */
package flipboard.injection

import android.content.SharedPreferences
import com.flipboard.branch.BranchClient
import com.flipboard.branch.BranchConfig

object BranchClientModule {
    @JvmStatic
    fun create(serviceModule: ServiceModule, config: BranchConfig, preferences: SharedPreferences): BranchClient =
        BranchClient(config, preferences)
}
