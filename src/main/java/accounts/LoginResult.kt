/*
 * Holds whether a sign-in succeeded; isSuccess returns that same flag.
 */
package accounts

/** How a sign-in ended. */
class LoginResult(val loginSuccessful: Boolean) {
    fun isSuccess(): Boolean = loginSuccessful
}
