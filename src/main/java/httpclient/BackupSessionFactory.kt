package httpclient

import api.AccountStore
import api.ApiCache
import api.ConfigStore
import api.Player
import client.MediaCache
import okhttp3.Interceptor

object BackupSessionFactory {
    /** The backup-session interceptor of the repositories' client. */
    @JvmStatic
    fun create(
        configStore: ConfigStore,
        accountStore: AccountStore,
        apiCache: ApiCache,
        player: Player,
        mediaCache: MediaCache,
    ): Interceptor = Interceptor { throw NotImplementedError("J0") }
}
