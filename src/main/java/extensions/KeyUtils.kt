/*
 * Formats message templates with String.format, which uses the default locale.
 */
package extensions

object KeyUtils {
    /** [template] with its %-placeholders filled from [args]; without args it is returned as is. */
    fun format(template: String, vararg args: Any?): String =
        if (args.isEmpty()) template else String.format(template, *args)
}
