/*
 * A stateless class whose static create makes a new instance per call.
 */
package flipboard.injection

class CommentSectionSettingsProvider {
    companion object {
        @JvmStatic
        fun create(): CommentSectionSettingsProvider = CommentSectionSettingsProvider()
    }
}
