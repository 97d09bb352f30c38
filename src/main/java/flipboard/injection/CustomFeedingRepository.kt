package flipboard.injection

import com.flipboard.customFeed.CustomFeedService

object CustomFeedingRepository {
    @JvmStatic
    fun create(): CustomFeedService = CustomFeedService()
}
