/*
 * Builds a CommentsApi by passing its five arguments straight to the constructor; every call
 * returns a new instance and nothing is cached.
 */
package commentary

import flipboard.injection.CommentsTracker
import flipboard.injection.LocaleProvider
import flipboard.injection.TimeProvider
import network.NetworkClient

object AnalyticsModule {
    @JvmStatic
    fun create(
        networkClient: NetworkClient,
        commentRepository: CommentRepository,
        tracker: CommentsTracker,
        localeProvider: LocaleProvider,
        timeProvider: TimeProvider,
    ): CommentsApi = CommentsApi(networkClient, commentRepository, tracker, localeProvider, timeProvider)
}
