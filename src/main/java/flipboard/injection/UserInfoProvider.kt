/*
 * A stateless class whose create returns a fresh instance every time.
 */
package flipboard.injection

class UserInfoProvider {
    companion object {
        @JvmStatic
        fun create(): UserInfoProvider = UserInfoProvider()
    }
}
