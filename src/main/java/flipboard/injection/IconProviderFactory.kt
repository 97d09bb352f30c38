/*
 * Maps a service name and a pixel size to a square drawable, for example ("activity", 48) gives
 * the fediverse icon bounded 0..48. mutate() keeps setBounds from changing other users of the same
 * resource, and the !! throws if the resource cannot be loaded.
 */
package flipboard.injection

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import flipboard.core.R

object IconProviderFactory {
    /** Gives the icon of a named service at a size: the fediverse's ("activity") or, for any other, the default avatar. */
    @JvmStatic
    fun create(context: Context): (String, Int) -> Drawable = { service, size ->
        val icon = if (service == "activity") R.drawable.ic_service_fediverse else R.drawable.avatar_default
        ContextCompat.getDrawable(context, icon)!!.mutate().apply { setBounds(0, 0, size, size) }
    }
}
