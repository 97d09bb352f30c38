/*
 * Holds a constant key naming the mention view model class.
 */
package mentions

/** Map key of the view model [mentions.MentionViewModel]: its class name. */
object MentionFlagKey {
    const val keyName = "mentions.MentionViewModel"
}
