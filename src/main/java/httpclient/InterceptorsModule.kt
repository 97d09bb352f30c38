/*
 * create returns a fresh, empty ApiItems.Item on every call.
 */
package httpclient

import http.ApiItems

object InterceptorsModule {
    @JvmStatic
    fun create(): ApiItems.Item = ApiItems.Item()
}
