/*
 * Lets callers that hold an explicit composer draw material Text. It first checks the default
 * mask, then builds a composable lambda that calls the real Text with only the four supported
 * arguments, and runs that lambda with the given composer. The remaining parameters exist so that
 * the signature matches the full Text call.
 */
package compose.bridge

import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration

/**
 * The material `Text(text, modifier, color, ..., style)` called with an explicit composer, changed
 * masks and default mask: a set bit in [default] means Text's own default for that argument.
 * As in such a call, [color] is the packed `Color.value`. Only text, modifier, color and style
 * can be given; every caller leaves the other arguments at their defaults.
 */
object MaterialText {
    @Suppress("UNUSED_PARAMETER")
    fun text(
        text: String, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: FontStyle?,
        fontWeight: FontWeight?, fontFamily: FontFamily?, letterSpacing: Long, textDecoration: TextDecoration?,
        textAlign: TextAlign?, lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int,
        onTextLayout: ((TextLayoutResult) -> Unit)?, style: TextStyle?,
        composer: Composer, changed: Int, changed1: Int, default: Int,
    ) {
        // 0xFFF8 covers bits 3 to 15, which are fontSize through onTextLayout. If any of those
        // bits is clear, the call fails with IllegalArgumentException before anything is emitted.
        require(default and 0xFFF8 == 0xFFF8) { "only text, modifier, color and style can be given" }
        // Bit 1 selects the default Modifier, bit 2 selects Color.Unspecified and bit 16 (0x10000)
        // selects LocalTextStyle; a null modifier or style also falls back. For example, default
        // 0xFFFA keeps the given color and style but uses Modifier.
        val content: @Composable () -> Unit = {
            Text(
                text,
                if (default and 0x2 != 0 || modifier == null) Modifier else modifier,
                if (default and 0x4 != 0) Color.Unspecified else Color(color.toULong()),
                style = if (default and 0x10000 != 0 || style == null) LocalTextStyle.current else style,
            )
        }
        // At runtime a composable lambda is a function taking a composer and a changed int.
        // Invoking it with 0 states nothing about the arguments, so Text's own change checks
        // decide whether it skips.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, 0)
    }
}
