/*
 * Wraps a PopupMenu whose rows are matched to callbacks by position. Each row's item id is its
 * index in actions, and the single click listener runs actions[itemId] and reports the click as
 * handled.
 */
package flipboard.gui

import android.content.Context
import android.view.View
import android.widget.PopupMenu

/** A popup of option rows anchored to a button. */
class OptionsPopupMenu(context: Context, anchor: View) {
    private val popup = PopupMenu(context, anchor)
    private val actions = mutableListOf<() -> Unit>()

    init {
        popup.setOnMenuItemClickListener { actions[it.itemId](); true }
    }

    /** Adds a row that runs [onClick] when tapped. */
    fun addItem(title: CharSequence, onClick: () -> Unit) {
        // The id and order both use the list size before the append, so the first row gets id 0
        // and sorts first. The append must follow, so that index and id stay equal.
        popup.menu.add(0, actions.size, actions.size, title)
        actions += onClick
    }

    fun show() {
        popup.show()
    }
}
