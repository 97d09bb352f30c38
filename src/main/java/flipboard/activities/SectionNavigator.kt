/*
 * Holds the same string as CoverFlagKey.keyName; both key the topic picker view model.
 */
package flipboard.activities

/** Map key of the view model [flipboard.activities.TopicPickerViewModel]: its class name. */
object SectionNavigator {
    const val keyName = "flipboard.activities.TopicPickerViewModel"
}
