/*
 * Holds no state; create returns a new instance on each call.
 */
package flipboard.injection

class ReportReasonsProvider {
    companion object {
        @JvmStatic
        fun create(): ReportReasonsProvider = ReportReasonsProvider()
    }
}
