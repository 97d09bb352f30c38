/*
 * Builds an AccountStore around the given LoginSource, callable statically from Java.
 */
package api

object AccountModule {
    @JvmStatic
    fun create(loginSource: LoginSource): AccountStore = AccountStore(loginSource)
}
