/*
 * A stateless class whose static create returns a fresh instance.
 */
package flipboard.injection

class ResourcesProvider {
    companion object {
        @JvmStatic
        fun create(): ResourcesProvider = ResourcesProvider()
    }
}
