/*
 * Supplies an empty interceptor list, so a client built from it adds no interceptors.
 */
package httpclient

import okhttp3.Interceptor

object SectionsModule {
    @JvmStatic
    fun create(): List<Interceptor> = emptyList()
}
