/*
 * Wraps a section's remote id and is not a data class, so two instances with the same id are not
 * equal.
 */
package boards

/** A source (section) that can be put on a bag board. */
class BagBoardSource(private val remoteId: String) {
    fun getRemoteId(): String = remoteId
}
