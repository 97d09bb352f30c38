/*
 * Pairs a container color with a content color. secondary is a transparent container with an
 * unspecified content color.
 */
package buttons

import androidx.compose.ui.graphics.Color

/** Colors of a button; [Color.Unspecified] keeps the theme's. */
class ButtonStyle(val containerColor: Color, val contentColor: Color) {
    companion object {
        val secondary = ButtonStyle(Color.Transparent, Color.Unspecified)
    }
}
