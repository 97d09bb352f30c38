package flipboard.injection

import android.content.Context

object TokenProviderFactory {
    /** Gives the user's access token to the view models that call the API. */
    @JvmStatic
    fun create(context: Context): () -> String = { throw NotImplementedError("J1") }
}
