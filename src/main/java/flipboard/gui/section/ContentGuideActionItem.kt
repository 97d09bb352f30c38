package flipboard.gui.section

/** A row that starts an action, such as adding sources or contributors. */
class ContentGuideActionItem(
    val title: String,
    val description: String,
    val iconRes: Int,
    val onClick: () -> Unit
) : ContentGuideListItem(TYPE_ACTION)
