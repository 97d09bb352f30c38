package network

import api.AccountStore
import api.ApiCache
import api.ConfigStore
import api.NetworkStore
import client.MediaCache
import okhttp3.Interceptor

object SessionFactory {
    /** The session interceptor of the repositories' client. */
    @JvmStatic
    fun create(
        module: NetworkModule,
        configStore: ConfigStore,
        apiCache: ApiCache,
        accountStore: AccountStore,
        networkStore: NetworkStore,
        mediaCache: MediaCache,
    ): Interceptor = Interceptor { throw NotImplementedError("J0") }
}
