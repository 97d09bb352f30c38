package help

import android.app.Activity

/** Opens an article of the help center. */
object HelpLauncher {
    fun openArticle(activity: Activity, articleId: String) {
        throw NotImplementedError("J16")
    }
}
