/*
 * Builds a search field over a RecyclerView and fills the list from a source search each time the
 * text changes. search schedules the request through RxUtils and maps every result to a
 * ContentGuideSectionItem. Clicking an item wraps its result in a Section and passes it to
 * onSourceSelected. The adapter's items are then replaced and refreshed. The same adapter backs
 * every view that getView returns.
 */
package flipboard.gui.search

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import flipboard.activities.FlipboardActivity
import flipboard.core.R
import flipboard.gui.section.ContentGuideAdapter
import flipboard.gui.section.ContentGuideSectionItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import observers.ObserverAdapter
import rxutils.RxUtils

/** A source search screen; picking a result calls [onSourceSelected]. */
class SourceSearchPresenter(
    private val activity: FlipboardActivity,
    private val initialQuery: String?,
    private val sourcesOnly: Boolean,
    private val onSourceSelected: (Section) -> Unit
) {
    private val adapter = ContentGuideAdapter()

    /** A search field over the list of the sections found for its text, searched as it is typed. */
    fun getView(): View {
        val field = EditText(activity).apply {
            hint = activity.getString(R.string.add_sources_row_description)
            setSingleLine()
            // Every text change starts its own request, and the list shows the results of
            // whichever reply is handled last.
            doAfterTextChanged { search(it.toString()) }
            // The text is set after the listener is attached, so an initial query searches at
            // once. A null query leaves both the field and the list empty.
            initialQuery?.let { setText(it) }
        }
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            // The qualified this is needed because, inside apply, a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@SourceSearchPresenter.adapter
        }
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(field)
            addView(list)
        }
    }

    private fun search(query: String) {
        RxUtils.schedule(FlipboardManager.instance.flapClient().api().searchSources(query, sourcesOnly)).doOnNext { results ->
            adapter.setItems(results.map { toc ->
                ContentGuideSectionItem(toc.title, toc.description, toc.service, imageUrl = toc.imageUrl, imageRes = R.drawable.light_gray_box) {
                    onSourceSelected(Section(toc))
                }
            })
            // setItems only stores the new list; the list redraws only after refresh.
            adapter.refresh()
        }.subscribe(ObserverAdapter())
    }
}
