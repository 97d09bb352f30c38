/*
 * Immutable type, value and display-name triple; only type is required, and Section.observeMetric
 * picks a metric by comparing it.
 */
package flipboard.model

/** A counted value of a section or profile (for example its followers). */
class Metric(
    private val type: String,
    private val value: String? = null,
    private val displayName: String? = null,
) {
    fun getType(): String = type

    fun getValue(): String? = value

    fun getDisplayName(): String? = displayName
}
