package helpers

/** A service id as shown to the user: its first letter in title case ("twitter" -> "Twitter"). */
fun String.formatServiceName(): String = replaceFirstChar { it.titlecase() }
