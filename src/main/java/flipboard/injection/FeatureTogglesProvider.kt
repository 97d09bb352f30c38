/*
 * Holds no state; the static create returns a new instance per call.
 */
package flipboard.injection

class FeatureTogglesProvider {
    companion object {
        @JvmStatic
        fun create(): FeatureTogglesProvider = FeatureTogglesProvider()
    }
}
