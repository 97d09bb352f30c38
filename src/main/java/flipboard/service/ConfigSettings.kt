package flipboard.service

/** Settings the server config supplies: legal pages and app download links. */
class ConfigSettings {
    private var copyrightUrl: String? = null
    private var trademarkUrl: String? = null
    private var appDownloadUrlForSharePackage: String? = null
    private var appDownloadUrlForShareMagazine: String? = null
    private var appDownloadUrlForShareItem: String? = null

    fun getCopyrightUrl(): String? = copyrightUrl

    fun getTrademarkUrl(): String? = trademarkUrl

    fun getAppDownloadUrlForSharePackage(): String? = appDownloadUrlForSharePackage

    fun getAppDownloadUrlForShareMagazine(): String? = appDownloadUrlForShareMagazine

    fun getAppDownloadUrlForShareItem(): String? = appDownloadUrlForShareItem

    companion object {
        private val settings = ConfigSettings()

        @JvmStatic
        fun get(): ConfigSettings = settings
    }
}
