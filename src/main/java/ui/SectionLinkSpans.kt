/*
 * Turns plain text into a CharSequence in which section-link titles become colored, underline-free
 * clickable spans that hand the tapped link back to the caller.
 */
package ui

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import com.flipboard.data.models.ValidSectionLink

/**
 * The text with each link's title (its first occurrence) made clickable in [linkColor]. With
 * [boldLinks] the links are bold; [typeface], when given, is their style.
 */
fun String.toSpannedWithLinks(
    links: List<ValidSectionLink>?,
    linkColor: Int,
    typeface: Typeface?,
    boldLinks: Boolean,
    linkContext: String? = null,
    onSectionLinkClick: (ValidSectionLink) -> Unit
): CharSequence {
    val text = SpannableStringBuilder(this)
    links?.forEach { link ->
        val title = link.title
        // Null or empty titles are skipped, since an empty title would match at index 0 with a
        // zero-length span.
        if (title.isNullOrEmpty()) return@forEach
        // Searches the receiver string, whose characters match the builder's; only the first match
        // is linked, e.g. title "Tech" in "Read Tech news" spans 5 to 9.
        val start = indexOf(title)
        // A title absent from the text is skipped without error.
        if (start < 0) return@forEach
        val end = start + title.length
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onSectionLinkClick(link)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = linkColor
                ds.isUnderlineText = false
                if (typeface != null) ds.typeface = typeface
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (boldLinks) text.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return text
}
