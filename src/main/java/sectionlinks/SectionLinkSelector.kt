/*
 * Picks links by position; a list too short gives null, so secondLink of a one-link list is null.
 */
package sectionlinks

import com.flipboard.data.models.ValidSectionLink

/** Picks the links a comment's or a header's taps open. */
object SectionLinkSelector {
    fun firstLink(links: List<ValidSectionLink>): ValidSectionLink? = links.firstOrNull()

    fun secondLink(links: List<ValidSectionLink>): ValidSectionLink? = links.getOrNull(1)
}
