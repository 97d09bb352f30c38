/*
 * Sends a GET to a metric URL on the shared OkHttp client and doesn't wait for the answer,
 * retrying once on a network failure.
 */
package flipboard.service

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/** Reports ad metrics (a share of an ad item, ...) to the ad's metric URL. */
object AdMetricsReporter {
    @JvmStatic
    fun submitMetric(metricUrl: String, flintAd: Any, isUserAction: Boolean, isRetry: Boolean) {
        val request = Request.Builder().url(metricUrl).build()
        FlipboardManager.instance.retrofit().okHttpClient.newCall(request).enqueue(object : Callback {
            // Closing the body frees the connection; an error status is not retried.
            override fun onResponse(call: Call, response: Response) = response.close()

            override fun onFailure(call: Call, e: IOException) {
                // Only IOException failures land here. The retry passes isRetry as true, so one
                // failing URL makes at most two attempts.
                if (!isRetry) submitMetric(metricUrl, flintAd, isUserAction, true)
            }
        })
    }
}
