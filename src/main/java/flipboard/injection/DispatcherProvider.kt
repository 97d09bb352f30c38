/*
 * A stateless class whose create makes a fresh instance each time.
 */
package flipboard.injection

class DispatcherProvider {
    companion object {
        @JvmStatic
        fun create(): DispatcherProvider = DispatcherProvider()
    }
}
