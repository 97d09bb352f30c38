/*
 * Defines fixed text styles grouped by role: title, body and label.
 */
package theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The app's text styles, by role and weight. */
object AppTextStyles {
    object Title {
        val regular = TextStyle(fontSize = 18.sp, lineHeight = 24.sp, fontWeight = FontWeight.Medium)
    }

    /**
     * The body styles share size and line height; only the weight differs, so swapping them keeps
     * the line layout.
     */
    object Body {
        val regular = TextStyle(fontSize = 15.sp, lineHeight = 20.sp, fontWeight = FontWeight.Normal)
        val strong = TextStyle(fontSize = 15.sp, lineHeight = 20.sp, fontWeight = FontWeight.Bold)
    }

    object Label {
        val regular = TextStyle(fontSize = 13.sp, lineHeight = 16.sp, fontWeight = FontWeight.Medium)
    }
}
