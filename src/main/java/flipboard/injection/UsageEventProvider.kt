/*
 * Holds no state; create returns a new instance on each call.
 */
package flipboard.injection

class UsageEventProvider {
    companion object {
        @JvmStatic
        fun create(): UsageEventProvider = UsageEventProvider()
    }
}
