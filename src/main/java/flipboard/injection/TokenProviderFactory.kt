/*
 * The returned function looks up FlipboardManager's user on every call, so after the signed-in
 * user changes it returns the new uid.
 */
package flipboard.injection

import android.content.Context
import flipboard.service.FlipboardManager

object TokenProviderFactory {
    /** Gives the user's access token to the view models that call the API; sign-in keeps none apart from the user, so it is the user's id. */
    @JvmStatic
    fun create(context: Context): () -> String = { FlipboardManager.instance.getUser().uid }
}
