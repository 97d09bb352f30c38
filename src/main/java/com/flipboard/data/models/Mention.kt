package com.flipboard.data.models

/** A user mentioned in a comment or a caption (also a suggestion while typing); shown as "@name". */
data class Mention(
    val id: String,
    val remoteId: String,
    val name: String,
    val url: String,
    val source: String?,
)
