/*
 * Holds the data for one feed action card: text, an optional service, an optional image or
 * placeholder, a tap callback, and an optional action icon with its own callback.
 */
package flipboard.gui.section

import com.flipboard.data.models.ValidImage
import flipboard.model.Image

class FeedActionCard(
    val title: String?,
    val description: String?,
    val service: String? = null,
    val image: Image? = null,
    val validImage: ValidImage? = null,
    val placeholderResId: Int,
    val clipRound: Boolean,
    val openItem: () -> Unit,
    val actionIconResId: Int = 0,
    val actionIconTintColorResId: Int = 0,
    val doAction: (() -> Unit)? = null
) : FeedActionBase(1)
