/*
 * Holds the same string as TopicFlagKey.keyName; both map to the recommended-follow view model.
 */
package flipboard.activities

/** Map key of the view model [flipboard.activities.RecommendedFollowViewModel]: its class name. */
object RecommendedFollowViewModelKey {
    const val keyName = "flipboard.activities.RecommendedFollowViewModel"
}
