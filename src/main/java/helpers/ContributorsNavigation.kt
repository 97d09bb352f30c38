package helpers

import android.app.Activity

object ContributorsNavigation {
    /** Opens the contributor editor of the magazine [remoteId]. */
    fun openEditContributors(activity: Activity, remoteId: String, navFrom: String) {
        throw NotImplementedError("J21")
    }
}
