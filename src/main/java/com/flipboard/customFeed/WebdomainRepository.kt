/*
 * Keeps a visit count per domain by reading the stored count through the DAO and inserting one
 * more.
 */
package com.flipboard.customFeed

import customfeed.WebDomainHistoryDao
import customfeed.WebdomainHistoryEntity

/**
 * Counts the visits to each web domain in the `webdomain_history` table.
 */
class WebdomainRepository(private val dao: WebDomainHistoryDao) {
    /** Adds one visit to [domain]'s hit count, starting a new row at 1. */
    suspend fun addEvent(domain: String) {
        // No row counts as 0, so a stored count of 4 leads to an insert of 5.
        val hitCount = dao.getDomainHistory(domain).firstOrNull()?.hitCount ?: 0L
        dao.insert(WebdomainHistoryEntity(domain, hitCount + 1))
    }
}
