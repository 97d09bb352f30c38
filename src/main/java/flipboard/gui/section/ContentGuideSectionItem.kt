package flipboard.gui.section

import flipboard.model.Image

/**
 * A section row: title, description, an image (an [Image], a URL, or the [imageRes] placeholder)
 * and an optional remove button.
 */
class ContentGuideSectionItem(
    val title: String?,
    val description: String?,
    val service: String? = null,
    val image: Image? = null,
    val imageUrl: String? = null,
    val imageRes: Int = 0,
    val circularImage: Boolean = false,
    val removeButtonImage: Int = 0,
    val removeButtonTintResId: Int = 0,
    val removeButtonAction: (() -> Unit)? = null,
    val onClick: () -> Unit
) : ContentGuideListItem(TYPE_SECTION)
