/*
 * Starts an ACTION_VIEW intent for a URL, with the title passed as EXTRA_TITLE.
 */
package ui

import android.content.Context
import android.content.Intent
import android.net.Uri

object WebPageUtils {
    /** Opens [url] in a browser; a null URL does nothing. */
    fun openWebPage(context: Context, title: String, url: String?, navFrom: String) {
        if (url == null) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra(Intent.EXTRA_TITLE, title)
        // Outside an Activity, startActivity requires FLAG_ACTIVITY_NEW_TASK.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
