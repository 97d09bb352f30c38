package flipboard.gui.section

/** A group title, with an optional action (for example "Edit") on its end. */
class ContentGuideHeaderItem(
    val title: String?,
    val actionText: String? = null,
    val onAction: (() -> Unit)? = null
) : ContentGuideListItem(TYPE_HEADER)
