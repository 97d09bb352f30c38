/*
 * Builds a list view for adding sources to a bag board: one search row, then one row per followed
 * section not yet on the board. Taps go straight to the callbacks. The presenter keeps no state,
 * so each getView call builds a fresh list from the current sections.
 */
package boards

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import flipboard.activities.FlipboardActivity
import flipboard.core.R
import flipboard.gui.section.ContentGuideActionItem
import flipboard.gui.section.ContentGuideAdapter
import flipboard.gui.section.ContentGuideSectionItem
import flipboard.service.FlipboardManager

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
    /** A search row, then the sections the user follows that are not on the board yet; a tap picks one. */
    fun getView(): View {
        val adapter = ContentGuideAdapter()
        // The search row passes this presenter to onSearch.
        val search = ContentGuideActionItem(activity.getString(R.string.add_sources_row_description), "", R.drawable.ic_add_source) {
            onSearch(this)
        }
        // isOnBoard runs as an extension on a new BagBoardSource per section, so the check can go
        // only by remote id.
        val followed = FlipboardManager.instance.service().sections.filterNot { BagBoardSource(it.getRemoteId()).isOnBoard() }
        adapter.setItems(listOf(search) + followed.map { section ->
            ContentGuideSectionItem(section.getTitle(), null, section.getService(), imageUrl = section.getImageUrl(), imageRes = R.drawable.light_gray_box) {
                // A tap picks exactly one source, wrapped in a one-element list.
                onSourcesSelected(listOf(BagBoardSource(section.getRemoteId())))
            }
        })
        return RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
    }
}
