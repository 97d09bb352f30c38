/*
 * Builds the article link by appending the id directly to the configured help center url, so that
 * url must end where an article id can follow.
 */
package help

import android.app.Activity
import android.content.Intent
import android.net.Uri
import flipboard.service.ConfigSettings

/** Opens an article of the help center. */
object HelpLauncher {
    /** Opens the article in the browser; without a help center in the config nothing opens. */
    fun openArticle(activity: Activity, articleId: String) {
        val helpCenterUrl = ConfigSettings.get().getHelpCenterUrl() ?: return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(helpCenterUrl + articleId)))
    }
}
