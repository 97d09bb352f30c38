package flipboard.gui.section

import android.content.Context
import com.flipboard.data.models.ValidSectionLink
import flipboard.model.FeedSectionLink
import flipboard.service.Section

/**
 * Opens a section from what the caller has: a link, a section, or a remote id with its type.
 */
class SectionNavigator private constructor(
    private val section: Section?,
    private val remoteId: String?,
    private val feedType: String?,
    private val title: String?,
    private val service: String?,
    private val imageUrl: String?
) {
    fun open(context: Context, navFrom: String) {
        throw NotImplementedError("J20")
    }

    companion object {
        fun from(link: ValidSectionLink): SectionNavigator =
            SectionNavigator(null, link.remoteId, link.feedType, link.title, link.service, link.imageUrl)

        fun fromSection(section: Section): SectionNavigator =
            SectionNavigator(section, null, null, null, null, null)

        fun fromRemoteId(remoteId: String, feedType: String?, title: String?, service: String?, imageUrl: String?): SectionNavigator =
            SectionNavigator(null, remoteId, feedType, title, service, imageUrl)

        fun fromSectionLink(link: FeedSectionLink): SectionNavigator =
            SectionNavigator(null, link.remoteid, link.feedType, link.title, link.service, link.image?.smallURL)
    }
}
