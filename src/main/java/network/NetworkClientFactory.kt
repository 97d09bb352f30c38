/*
 * Builds the repositories' NetworkClient from a copy of the shared OkHttp client with three
 * interceptors added.
 */
package network

import api.NetworkStore
import http.ApiItems
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * The copy made by newBuilder shares the original client's pool and dispatcher. OkHttp runs these
 * interceptors in the order they were added on the request, user first, and in reverse order on
 * the response.
 */
object NetworkClientFactory {
    /** Adds the user, session and backup-session interceptors, in that order, to the shared client. */
    @JvmStatic
    fun create(
        module: NetworkModule,
        okHttpClient: OkHttpClient,
        networkStore: NetworkStore,
        userInterceptor: Interceptor,
        sessionInterceptor: Interceptor,
        backupSessionInterceptor: Interceptor,
        items: Set<ApiItems.Item>,
    ): NetworkClient = NetworkClient(
        okHttpClient.newBuilder()
            .addInterceptor(userInterceptor)
            .addInterceptor(sessionInterceptor)
            .addInterceptor(backupSessionInterceptor)
            .build(),
        networkStore,
        items,
    )
}
