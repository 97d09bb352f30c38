package customfeed

import flipboard.service.Section

/**
 * A loaded board with the section it belongs to and its current sources, kept until it is saved.
 */
data class BoardSelection(
    val board: Board,
    val section: Section,
    val sources: List<FeedSource>,
)
