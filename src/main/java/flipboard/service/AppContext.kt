/*
 * Stores the application context once set() runs; get() before any set() throws, since the field
 * is lateinit.
 */
package flipboard.service

import android.content.Context

/** The application context, for code that has no context of its own. */
object AppContext {
    private lateinit var context: Context

    fun set(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun get(): Context = context
}
