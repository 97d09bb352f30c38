package com.flipboard.data.models

/** A magazine the user can flip into. Times are epoch milliseconds; 0 when unknown. */
data class Magazine(
    val remoteId: String,
    val title: String,
    val updatedTime: Long = 0,
    val createdTime: Long = 0,
)
