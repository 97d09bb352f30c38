/*
 * Builds the session interceptor for the repository client; it forwards each request untouched.
 */
package network

import api.AccountStore
import api.ApiCache
import api.ConfigStore
import api.NetworkStore
import client.MediaCache
import okhttp3.Interceptor

/**
 * Each call returns a new interceptor, which NetworkClientFactory adds second.
 */
object SessionFactory {
    /** The session interceptor of the repositories' client: the stores hold no session to add, so a request goes on unchanged. */
    @JvmStatic
    fun create(
        module: NetworkModule,
        configStore: ConfigStore,
        apiCache: ApiCache,
        accountStore: AccountStore,
        networkStore: NetworkStore,
        mediaCache: MediaCache,
    ): Interceptor = Interceptor { chain -> chain.proceed(chain.request()) }
}
