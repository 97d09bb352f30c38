/*
 * Collects a section's identity from one of four sources through a private constructor. open
 * starts SectionActivity with a single extra, the section id. That id is the Section's remoteId
 * when a section was given, otherwise the stored remoteId.
 */
package flipboard.gui.section

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.flipboard.data.models.ValidSectionLink
import flipboard.activities.SectionActivity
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
    /** Starts the section's screen; from a non-activity context, in a new task. */
    fun open(context: Context, navFrom: String) {
        val intent = Intent(context, SectionActivity::class.java)
            .putExtra(SectionActivity.EXTRA_SECTION_ID, section?.remoteId ?: remoteId)
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity, such as an application context.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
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
