package boards

import android.view.View
import flipboard.activities.FlipboardActivity

/**
 * The picker of sources for a bag board: [onSourcesSelected] gets the chosen sources,
 * [isOnBoard] tells which are already there, [onSearch] opens the source search.
 */
class BagBoardSourcesPresenter(
    private val activity: FlipboardActivity,
    private val onSourcesSelected: (List<BagBoardSource>) -> Unit,
    private val isOnBoard: BagBoardSource.() -> Boolean,
    private val onSearch: (BagBoardSourcesPresenter) -> Unit
) {
    fun getView(): View {
        throw NotImplementedError("J21")
    }
}
