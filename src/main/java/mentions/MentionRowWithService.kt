/*
 * Draws one tappable mention suggestion as a row: a bold token with an optional label line beneath
 * it, and an optional small service icon at the end. The caller's colour, subtitle and icon pass
 * straight through, and a tap hands the row's mention back to onClick.
 */
package mentions

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.flipboard.data.models.Mention
import richtext.MentionExtractor
import theme.AppTextStyles

/**
 * A mention suggestion row as a lowered call: the mention's token, a subtitle naming where it is
 * from, and the service icon. Bit 2 of [defaults] keeps the default (no) background.
 */
fun mentionRowWithService(
    modifier: Modifier,
    mention: Mention,
    backgroundColor: Long,
    subtitle: String?,
    serviceIcon: Int?,
    onClick: (Mention) -> Unit,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    // The Long is read as Compose's packed colour value; when the 4 bit of defaults is set, that
    // value is ignored and the row is transparent.
    val background = if (defaults and 4 != 0) Color.Transparent else Color(backgroundColor.toULong())
    val content: @Composable () -> Unit = {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .background(background)
                .clickable { onClick(mention) }
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 gives the text column all the width the icon leaves, so a long name is
            // measured against the remaining space rather than the full row.
            Column(modifier = Modifier.weight(1f)) {
                // The title is the same @name token the editor inserts, so the row and the text
                // match.
                Text(text = MentionExtractor.tokenOf(mention), style = AppTextStyles.Body.strong)
                if (subtitle != null) {
                    Text(text = subtitle, style = AppTextStyles.Label.regular)
                }
            }
            if (serviceIcon != null) {
                Icon(painter = painterResource(serviceIcon), contentDescription = null, modifier = Modifier.size(16.dp))
            }
        }
    }
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit).invoke(composer, changed and 1)
}
