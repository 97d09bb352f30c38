/*
 * Renders ellipsized body text by invoking a composable lambda directly with the given composer.
 * maxLines and color are chosen from masks of the defaults argument.
 */
package design

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.style.TextOverflow
import theme.AppTextStyles

/**
 * Body text as a lowered call: `BodyText(text, maxLines, color, composer, changed, defaults)`. A
 * default bit of [defaults] (bit 1 maxLines, bit 2 color) keeps the default value.
 */
fun BodyText(text: String, maxLines: Int, color: Long, composer: Composer, changed: Int, defaults: Int) {
    // defaults and 2 nonzero means unlimited lines. For example, defaults 6 gives Int.MAX_VALUE
    // and the unmodified body style, while defaults 0 uses both passed values.
    val lines = if (defaults and 2 != 0) Int.MAX_VALUE else maxLines
    val style = if (defaults and 4 != 0) AppTextStyles.Body.regular
    else AppTextStyles.Body.regular.copy(color = androidx.compose.ui.graphics.Color(color.toULong()))
    val content: @Composable () -> Unit = {
        Text(text = text, maxLines = lines, overflow = TextOverflow.Ellipsis, style = style)
    }
    // The lambda gets the caller's composer and only the lowest bit of changed.
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit).invoke(composer, changed and 1)
}
