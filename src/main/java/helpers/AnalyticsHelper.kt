package helpers

import android.app.Activity
import flipboard.service.Section

/** Opens magazine screens and records magazine and board events. */
object AnalyticsHelper {
    fun openMagazineSettings(activity: Activity, section: Section) {
        throw NotImplementedError("J22")
    }

    fun trackMagazineClicked(section: Section) {
        throw NotImplementedError("J22")
    }

    fun trackBoardCreated(type: String, success: Int, navFrom: String, metadata: Any?) {
        throw NotImplementedError("J22")
    }

    fun trackBoardError(type: String, success: Int, navFrom: String) {
        throw NotImplementedError("J22")
    }

    fun openMagazineCreate(activity: Activity, section: Section, rootTopicId: String, navFrom: String) {
        throw NotImplementedError("J22")
    }
}
