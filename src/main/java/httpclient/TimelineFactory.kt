/*
 * Builds an OkHttp client that adds the interceptors in list order, which is the order they run
 * in.
 */
package httpclient

import okhttp3.Interceptor
import okhttp3.OkHttpClient

object TimelineFactory {
    @JvmStatic
    fun create(interceptors: List<Interceptor>): OkHttpClient =
        OkHttpClient.Builder().apply { interceptors.forEach { addInterceptor(it) } }.build()
}
