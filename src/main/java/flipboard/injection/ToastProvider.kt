/*
 * A stateless class; its static create makes a new instance per call.
 */
package flipboard.injection

class ToastProvider {
    companion object {
        @JvmStatic
        fun create(): ToastProvider = ToastProvider()
    }
}
