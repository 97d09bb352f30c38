/*
 * Supplies a static factory that returns a new LocaleProvider on each call.
 */
package flipboard.injection

class LocaleProvider {
    companion object {
        /**
         * Lets Java call LocaleProvider.create() without naming Companion.
         */
        @JvmStatic
        fun create(): LocaleProvider = LocaleProvider()
    }
}
