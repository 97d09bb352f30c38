package magazines

import android.app.Activity
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

object MagazineActions {
    fun inviteContributors(activity: Activity, section: Section, message: String?, navFrom: String) {
        throw NotImplementedError("J21")
    }

    fun trackMagazineEdit(
        section: Section,
        type: UsageEvent.EventDataType,
        method: UsageEvent.MethodEventData,
        navFrom: String,
        success: Int
    ) {
        throw NotImplementedError("J21")
    }
}
