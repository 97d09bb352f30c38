package flipboard.injection

import flipboard.service.FlipboardService
import okhttp3.Interceptor

object UserModule {
    /** The user interceptor of the repositories' client. */
    @JvmStatic
    fun create(service: FlipboardService): Interceptor = Interceptor { throw NotImplementedError("J0") }
}
