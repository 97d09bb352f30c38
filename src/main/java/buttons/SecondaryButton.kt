/*
 * Wraps OutlinedButton and takes its container and content colors from a ButtonStyle.
 */
package buttons

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.takeOrElse

/** Outlined button in the colors of [style]. */
@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: ButtonStyle = ButtonStyle.secondary,
) {
    // An unspecified content color falls back to LocalContentColor at the call site. The container
    // color is used as given, so the default style is transparent.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = style.containerColor,
            contentColor = style.contentColor.takeOrElse { LocalContentColor.current },
        ),
    ) {
        Text(text)
    }
}
