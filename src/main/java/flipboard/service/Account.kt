/*
 * Names one linked service account; only service is required, and the name and profile image URL
 * may be null.
 */
package flipboard.service

/** The user's account on one service. */
class Account(
    val service: String,
    private val name: String? = null,
    private val profileImageUrl: String? = null,
) {
    fun getName(): String? = name

    fun getProfileImageUrl(): String? = profileImageUrl
}
