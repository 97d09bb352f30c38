/*
 * success defaults to false, so a reply without that field reads as a failure through isSuccess.
 */
package com.flipboard.networking.flap.data

/** The plain answer of a server action: whether it worked and, when not, why. */
open class FlapResult(
    private val success: Boolean = false,
    val message: String? = null,
) {
    fun isSuccess(): Boolean = success
}
