/*
 * Returns a new ConfigStore built with its default constructor on each call.
 */
package flipboard.injection

import api.ConfigStore

object ConfigModule {
    @JvmStatic
    fun create(): ConfigStore = ConfigStore()
}
