/*
 * Per-service settings exposed through accessor functions instead of public properties; only id is
 * required and the other values default to null.
 */
package flipboard.model

/** Per-service settings from the server config (name, icon and labels shown for a service). */
class ConfigService(
    private val id: String,
    private val displayName: String? = null,
    private val pastTenseShareAlertTitle: String? = null,
    private val iconUrl: String? = null,
) {
    fun id(): String = id

    fun displayName(): String? = displayName

    fun pastTenseShareAlertTitle(): String? = pastTenseShareAlertTitle

    fun iconUrl(): String? = iconUrl
}
