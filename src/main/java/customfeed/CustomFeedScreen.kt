package customfeed

/**
 * Screens of the custom feed flow.
 */
enum class CustomFeedScreen { Landing, ReviewSources, AddSources, ReviewFilters, AddFilters }
