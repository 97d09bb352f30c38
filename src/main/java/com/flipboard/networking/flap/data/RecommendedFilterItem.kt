package com.flipboard.networking.flap.data

/** A filter the server recommends for a custom feed (a topic, a domain or a profile). */
data class RecommendedFilterItem(
    val remoteId: String? = null,
    val url: String? = null,
)
