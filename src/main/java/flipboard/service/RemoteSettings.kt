/*
 * Reads a single switch that is off by default. get() uses the server config's settings when they
 * exist, otherwise one shared default instance with every switch off.
 */
package flipboard.service

/** Feature switches the server can turn on: the config's "remoteSettings". */
class RemoteSettings {
    private var enableVenetiaMagazineAdvancement: Boolean = false

    fun getEnableVenetiaMagazineAdvancement(): Boolean = enableVenetiaMagazineAdvancement

    companion object {
        private val settings = RemoteSettings()

        @JvmStatic
        fun get(): RemoteSettings = ConfigSettings.get().getRemoteSettings() ?: settings
    }
}
