package com.flipboard.data.models

/** A link to a section that has everything needed to open it. */
data class ValidSectionLink(
    val remoteId: String,
    val feedType: String,
    val title: String? = null,
    val service: String? = null,
    val imageUrl: String? = null,
)
