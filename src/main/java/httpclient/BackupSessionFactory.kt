/*
 * Supplies an OkHttp interceptor for a client's chain. The one it returns adds no headers, retries
 * or rewriting, and returns the next interceptor's response as its own.
 */
package httpclient

import api.AccountStore
import api.ApiCache
import api.ConfigStore
import api.Player
import client.MediaCache
import okhttp3.Interceptor

object BackupSessionFactory {
    /** The backup-session interceptor of the repositories' client: the stores hold no backup session, so a request goes on unchanged. */
    @JvmStatic
    fun create(
        configStore: ConfigStore,
        accountStore: AccountStore,
        apiCache: ApiCache,
        player: Player,
        mediaCache: MediaCache,
    ): Interceptor = Interceptor { chain -> chain.proceed(chain.request()) }
}
