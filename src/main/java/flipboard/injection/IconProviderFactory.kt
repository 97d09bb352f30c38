package flipboard.injection

import android.content.Context
import android.graphics.drawable.Drawable

object IconProviderFactory {
    /** Gives the icon of a named service at a size. */
    @JvmStatic
    fun create(context: Context): (String, Int) -> Drawable = { _, _ -> throw NotImplementedError("J1") }
}
