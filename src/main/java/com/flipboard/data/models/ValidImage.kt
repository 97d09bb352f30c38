package com.flipboard.data.models

/** An image with a known URL. */
data class ValidImage(val url: String)
