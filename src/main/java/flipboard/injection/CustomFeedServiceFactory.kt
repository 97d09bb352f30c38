/*
 * Returns a new CustomFeedService built with its no-argument constructor on each call.
 */
package flipboard.injection

import com.flipboard.customFeed.CustomFeedService

object CustomFeedServiceFactory {
    @JvmStatic
    fun create(): CustomFeedService = CustomFeedService()
}
