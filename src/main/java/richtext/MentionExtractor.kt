/*
 * Builds Mention values from a comment's author fields or its text, and renders a mention as its
 * @name token.
 */
package richtext

import com.flipboard.data.models.Commentary
import com.flipboard.data.models.Mention

/** Mentions read from a comment: its author's, and the first `@name` of its text. */
object MentionExtractor {
    private val mentionToken = Regex("@([\\w.-]+(@[\\w.-]+)?)")

    fun tokenOf(mention: Mention): String = "@${mention.name}"

    /** The author's mention; its remote id is that of the author's profile link, so that it opens the profile. */
    fun authorMention(commentary: Commentary): Mention? {
        val name = commentary.authorUsername ?: return null
        // Falls back to the user id when no link has the feed type profile.
        val profileId = commentary.sectionLinks?.firstOrNull { it.feedType == "profile" }?.remoteId ?: commentary.userId
        return Mention(commentary.userId, profileId, name, commentary.sourceUrl ?: "", commentary.service)
    }

    fun firstMention(commentary: Commentary): Mention? {
        val name = mentionToken.find(commentary.text ?: return null)?.groupValues?.get(1) ?: return null
        return Mention(name, name, name, "", commentary.service)
    }
}
