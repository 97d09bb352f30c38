package flipboard.gui.search

import android.view.View
import flipboard.activities.FlipboardActivity
import flipboard.service.Section

/** A source search screen; picking a result calls [onSourceSelected]. */
class SourceSearchPresenter(
    private val activity: FlipboardActivity,
    private val initialQuery: String?,
    private val sourcesOnly: Boolean,
    private val onSourceSelected: (Section) -> Unit
) {
    fun getView(): View {
        throw NotImplementedError("J21")
    }
}
