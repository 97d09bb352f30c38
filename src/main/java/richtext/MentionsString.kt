package richtext

import com.flipboard.data.models.Mention

/** Comment text with the mentions it contains; each mention shows in [text] as its token. */
data class MentionsString(
    val text: String = "",
    val mentions: List<Mention> = emptyList(),
)
