/*
 * Holds five dependencies set at construction and exposes no members; AnalyticsModule.create
 * builds it.
 */
package commentary

import flipboard.injection.CommentsTracker
import flipboard.injection.LocaleProvider
import flipboard.injection.TimeProvider
import network.NetworkClient

class CommentsApi(
    private val networkClient: NetworkClient,
    private val commentRepository: CommentRepository,
    private val tracker: CommentsTracker,
    private val localeProvider: LocaleProvider,
    private val timeProvider: TimeProvider,
)
