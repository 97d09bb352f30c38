/*
 * Declares three suspending operations on domain history entities: a lookup by domain, a limited
 * top list, and an insert.
 */
package customfeed

/**
 * Room DAO of the `webdomain_history` table; hand-kept as [WebDomainHistoryDaoImpl].
 */
interface WebDomainHistoryDao {
    suspend fun getDomainHistory(domain: String?): List<WebdomainHistoryEntity>

    suspend fun getTopDomains(limit: Int): List<WebdomainHistoryEntity>

    suspend fun insert(domain: WebdomainHistoryEntity): Long
}
