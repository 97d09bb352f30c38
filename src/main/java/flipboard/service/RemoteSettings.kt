package flipboard.service

/** Feature switches the server can turn on. */
class RemoteSettings {
    private var enableVenetiaMagazineAdvancement: Boolean = false

    fun getEnableVenetiaMagazineAdvancement(): Boolean = enableVenetiaMagazineAdvancement

    companion object {
        private val settings = RemoteSettings()

        @JvmStatic
        fun get(): RemoteSettings = settings
    }
}
