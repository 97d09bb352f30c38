/*
 * Holds no state; create returns a new instance on every call.
 */
package flipboard.injection

class TimeProvider {
    companion object {
        @JvmStatic
        fun create(): TimeProvider = TimeProvider()
    }
}
