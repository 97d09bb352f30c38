/*
 * Base of every list row. viewType should be one of the three constants below, which the adapter
 * returns as the row's view type.
 */
package flipboard.gui.section

/** One row of the section content guide list. */
abstract class ContentGuideListItem(val viewType: Int) {
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_SECTION = 1
        const val TYPE_ACTION = 2
    }
}
