/*
 * Holds no state; create returns a new instance on every call.
 */
package flipboard.injection

class DateFormatProvider {
    companion object {
        @JvmStatic
        fun create(): DateFormatProvider = DateFormatProvider()
    }
}
