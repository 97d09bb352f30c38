/*
 * Wraps the success flag and the optional error message behind accessor methods.
 */
package invites

/** The server's answer to accepting a contributor invite. */
class AcceptInviteResult(private val success: Boolean, private val errorMessage: String?) {
    fun isSuccess(): Boolean = success

    fun errorMessage(): String? = errorMessage
}
