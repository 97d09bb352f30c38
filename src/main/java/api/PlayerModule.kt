/*
 * Builds a Player from a context and a ConfigStore, callable statically from Java.
 */
package api

import android.content.Context

object PlayerModule {
    @JvmStatic
    fun create(context: Context, configStore: ConfigStore): Player = Player(context, configStore)
}
