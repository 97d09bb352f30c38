/*
 * Bundles one action sheet row's root, title and check views so the click callback can change
 * them, for example to show the check.
 */
package ui

import android.view.View
import android.widget.TextView

/** The views of one action sheet row, handed to the row's click callback. */
class ActionItemViewHolder(
    private val itemView: View,
    private val titleView: TextView,
    private val checkView: View
) {
    fun getItemView(): View = itemView

    fun getTitleView(): TextView = titleView

    fun getCheckView(): View = checkView
}
