/*
 * Builds an OkHttp interceptor that rewrites each request's URL before passing it on. It sets the
 * userid query parameter to the service's uid, read per request, and setQueryParameter replaces
 * any value already there.
 */
package flipboard.injection

import flipboard.service.FlipboardService
import okhttp3.Interceptor

object UserModule {
    /** The user interceptor of the repositories' client: names the current user on each request as the API's "userid". */
    @JvmStatic
    fun create(service: FlipboardService): Interceptor = Interceptor { chain ->
        val request = chain.request()
        chain.proceed(request.newBuilder().url(request.url.newBuilder().setQueryParameter("userid", service.uid).build()).build())
    }
}
