/*
 * Pulls the first http or https address out of free text, ignoring case.
 */
package util

/** Finds web addresses in shared text. */
object UrlUtil {
    /**
     * A match runs up to the next whitespace, so trailing punctuation stays in it.
     */
    private val webUrl = Regex("https?://\\S+", RegexOption.IGNORE_CASE)

    /** The first http or https address in [text], or null when there is none. */
    fun extractUrl(text: String): String? = webUrl.find(text)?.value
}
