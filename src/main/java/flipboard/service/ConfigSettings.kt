/*
 * Holds the server config's settings behind a static holder. get() returns the current object,
 * which starts with every value null and no services. refresh() fetches the config on an IO thread
 * and swaps the whole object in when the fetch succeeds. Readers therefore see either the old or
 * the new settings, never a mix, but a reference kept from an earlier get() stays old.
 */
package flipboard.service

import flipboard.model.ConfigService
import io.reactivex.rxjava3.schedulers.Schedulers

/** Settings the server config supplies: legal and help pages, app download links and the services' settings. */
class ConfigSettings {
    private var copyrightUrl: String? = null
    private var trademarkUrl: String? = null
    private var appDownloadUrlForSharePackage: String? = null
    private var appDownloadUrlForShareMagazine: String? = null
    private var appDownloadUrlForShareItem: String? = null
    private var services: List<ConfigService>? = null
    private var helpCenterUrl: String? = null
    private var remoteSettings: RemoteSettings? = null
    private var communityGuidelinesUrl: String? = null

    fun getCopyrightUrl(): String? = copyrightUrl

    fun getTrademarkUrl(): String? = trademarkUrl

    fun getAppDownloadUrlForSharePackage(): String? = appDownloadUrlForSharePackage

    fun getAppDownloadUrlForShareMagazine(): String? = appDownloadUrlForShareMagazine

    fun getAppDownloadUrlForShareItem(): String? = appDownloadUrlForShareItem

    /** Where the help center's articles are: an article's id is appended. */
    fun getHelpCenterUrl(): String? = helpCenterUrl

    fun getRemoteSettings(): RemoteSettings? = remoteSettings

    fun getCommunityGuidelinesUrl(): String? = communityGuidelinesUrl

    /** The settings of the service named [id], or null when the config has none. */
    fun getService(id: String): ConfigService? = services?.firstOrNull { it.id() == id }

    companion object {
        /**
         * Volatile, so the swap that refresh() makes on an IO thread is seen by get() on other
         * threads.
         */
        @Volatile
        private var settings = ConfigSettings()

        @JvmStatic
        fun get(): ConfigSettings = settings

        /** Replaces the settings with the server's config once it answers. */
        @JvmStatic
        fun refresh() {
            // A failed fetch is ignored and the previous settings stay in place; nothing here
            // retries.
            FlipboardManager.instance.flapClient().api().config().subscribeOn(Schedulers.io()).subscribe({ settings = it }, {})
        }
    }
}
