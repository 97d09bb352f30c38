/*
 * Holds the social API built from the given Retrofit, and the callback type used by callback-style
 * calls such as Section.removeContributor.
 */
package flipboard.service

import com.flipboard.networking.FlapRetrofit
import com.flipboard.networking.SocialApi

/** Reached as `FlipboardManager.apiClient()`: the social API, and the callback of callback-style calls. */
class ApiClient(private val retrofit: FlapRetrofit) {
    /**
     * Created on the first socialApi() call; later calls return the same instance.
     */
    private val socialApi: SocialApi by lazy { retrofit.create(SocialApi::class.java) }

    fun socialApi(): SocialApi = socialApi

    interface ApiCallback<T> {
        fun onSuccess(result: T)
        fun notifyFailure(msg: String?)
    }
}
