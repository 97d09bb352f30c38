package flipboard.service

/** Reports ad metrics (a share of an ad item, ...) to the ad's metric URL. */
object AdMetricsReporter {
    @JvmStatic
    fun submitMetric(metricUrl: String, flintAd: Any, isUserAction: Boolean, isRetry: Boolean) {
        throw NotImplementedError("J11")
    }
}
