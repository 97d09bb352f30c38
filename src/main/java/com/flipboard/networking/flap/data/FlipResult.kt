package com.flipboard.networking.flap.data

/** A sign-in, flip or upload answer: the user's [uid] and [name], why a flip was refused ([code], with the [email] to confirm), an uploaded image's [url]. */
class FlipResult(
    val uid: String? = null,
    val name: String? = null,
    val code: String? = null,
    val email: String? = null,
    val url: String? = null,
) : FlapResult()
