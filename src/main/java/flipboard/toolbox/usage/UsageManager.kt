/*
 * Keeps two in-memory lists guarded by the object's lock. submit appends to pending, and flush
 * moves everything pending to sent, keeping submission order.
 */
package flipboard.toolbox.usage

/** Collects submitted usage events; they are kept in order until [flush] hands them on. */
object UsageManager {
    private val pending = mutableListOf<UsageEvent>()
    private val sent = mutableListOf<UsageEvent>()

    @Synchronized
    fun submit(event: UsageEvent, flush: Boolean) {
        pending += event
        if (flush) flush()
    }

    /** Every event submitted so far, in order: those sent, then those pending. */
    val events: List<UsageEvent>
        @Synchronized get() = sent + pending

    @Synchronized
    fun flush() {
        sent += pending
        pending.clear()
    }
}
