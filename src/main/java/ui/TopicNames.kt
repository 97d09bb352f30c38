package ui

/** A topic's title as rows and headers show it: trimmed, first letter upper case. */
fun String.formatTopicName(): String = trim().replaceFirstChar { it.uppercaseChar() }
