/*
 * Holds the constant key naming the mention view model class.
 */
package mentions

/** Map key of the view model [mentions.MentionViewModel]: its class name. */
object MentionViewModelKey {
    const val keyName = "mentions.MentionViewModel"
}
