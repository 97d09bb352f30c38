/*
 * Records a visit event for a web domain through a repository taken from the application's Hilt
 * entry point. The work runs in the activity's lifecycleScope, so it is cancelled if the activity
 * is destroyed first.
 */
package customfeed

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.flipboard.customFeed.WebdomainRepository
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.launch

/**
 * Helper class for webdomains
 */
class WebdomainHelper {
    
    companion object {
        
        fun addEvent(activity: AppCompatActivity, sourceDomain: String?) {
            // A null domain records nothing.
            if (sourceDomain != null) {
                activity.lifecycleScope.launch {
                    val webdomainRepository = EntryPointAccessors.fromApplication(
                        activity.applicationContext, WebdomainRepositoryProvider::class.java).getRepository()
                    webdomainRepository.addEvent(sourceDomain)
                }
            }
        }
    }

    /**
     * Passed to EntryPointAccessors.fromApplication to reach the WebdomainRepository.
     */
    interface WebdomainRepositoryProvider {
        fun getRepository(): WebdomainRepository
    }
}
