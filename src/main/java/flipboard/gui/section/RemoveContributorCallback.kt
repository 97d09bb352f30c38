/*
 * Handles the server's reply to a request to remove the current user from a magazine's
 * contributors. On success it refreshes user state, then either reopens the section or closes the
 * activity. On failure it ignores the message and shows a try-again toast from the activity's
 * lifecycle scope.
 */
package flipboard.gui.section

import androidx.lifecycle.lifecycleScope
import flipboard.activities.FlipboardActivity
import flipboard.core.R
import flipboard.model.Magazine
import flipboard.service.ApiClient
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.SectionUtils
import kotlinx.coroutines.launch
import utilities.ToastUtils

class RemoveContributorCallback(
    private val magazine: Magazine,
    private val section: Section,
    private val activity: FlipboardActivity
) : ApiClient.ApiCallback<Map<String, Any>> {

    override fun onSuccess(result: Map<String, Any>) {
        FlipboardManager.flipboard().userState().refresh()
        // If the magazine is still visible, the section is reopened. Otherwise the activity is
        // finished only when it is alive and the manager is ready.
        if (magazine.isMagazineVisible) {
            SectionUtils.openSection(section, false, false)
        } else if (activity.isAlive) {
            FlipboardManager.flipboard().runWhenReady {
                finishActivity(activity)
            }
        }
    }

    override fun notifyFailure(msg: String?) {
        activity.lifecycleScope.launch {
            ToastUtils.showToast(activity, R.string.please_try_again_later)
        }
    }

    private fun finishActivity(activity: FlipboardActivity) {
        activity.finish()
    }
}
