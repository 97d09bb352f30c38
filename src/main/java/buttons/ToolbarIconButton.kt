/*
 * Wraps IconButton with an Icon drawn from a vector image.
 */
package buttons

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** Icon button of a toolbar. */
@Composable
fun ToolbarIconButton(
    icon: ImageVector,
    onClick: () -> Unit,
    tint: Color = LocalContentColor.current,
) {
    IconButton(onClick = onClick) {
        // The tint defaults to the ambient content color where the button is placed.
        Icon(imageVector = icon, contentDescription = null, tint = tint)
    }
}
