/*
 * Holds a domain with an optional hit count, plus a DiffUtil callback that compares such entries
 * in lists.
 */
package customfeed

import androidx.recyclerview.widget.DiffUtil

data class WebdomainHistoryEntity (val domainSource: String, val hitCount: Long?) {
    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<WebdomainHistoryEntity> =
            object : DiffUtil.ItemCallback<WebdomainHistoryEntity>() {
                override fun areItemsTheSame(oldItem: WebdomainHistoryEntity, newItem: WebdomainHistoryEntity):
                        Boolean {
                    // This is an identity check, so two separate but equal entries count as
                    // different items; their contents are compared with the data class equality
                    // over domainSource and hitCount.
                    return oldItem === newItem
                }

                override fun areContentsTheSame(oldItem: WebdomainHistoryEntity,
                                                newItem: WebdomainHistoryEntity): Boolean {
                    return oldItem == newItem
                }
            }
    }
}
