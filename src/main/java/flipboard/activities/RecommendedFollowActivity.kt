package flipboard.activities

/** Suggests sections to follow. */
class RecommendedFollowActivity : FlipboardActivity()
