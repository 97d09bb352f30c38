/*
 * Fetches a magazine's contributors, lists them in a dialog and removes the one tapped. Each
 * request is scheduled through RxUtils, and the removal's outcome is toasted.
 */
package helpers

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import flipboard.core.R
import flipboard.service.FlipboardManager
import observers.ObserverAdapter
import rxutils.RxUtils
import utilities.ToastUtils

object ContributorsNavigation {
    /** Opens the contributor editor of the magazine [remoteId]: its contributors, a tap removes one. */
    fun openEditContributors(activity: Activity, remoteId: String, navFrom: String) {
        val api = FlipboardManager.instance.flapClient().api()
        // The dialog is built in doOnNext, so it appears only once the list arrives; a failed
        // fetch shows no dialog.
        RxUtils.schedule(api.magazineContributors(remoteId)).doOnNext { response ->
            val contributors = response.contributors.filter { it.type != "owner" }
            // Owners are filtered out first, and the rows are the display names in the filtered
            // order, so which indexes that list directly. A contributor with no userid sends an
            // empty id.
            AlertDialog.Builder(activity)
                .setTitle(R.string.contributors_header)
                .setItems(contributors.map { it.authorDisplayName }.toTypedArray()) { _, which ->
                    RxUtils.schedule(api.removeMagazineContributor(remoteId, contributors[which].userid.orEmpty()))
                        .doOnNext { ToastUtils.showToast(activity, R.string.done_button) }
                        .doOnError { ToastUtils.showToast(activity, R.string.edit_magazine_error_message) }
                        .subscribe(ObserverAdapter())
                }
                .setNegativeButton(R.string.cancel_button, null)
                .show()
        }.subscribe(ObserverAdapter())
    }
}
