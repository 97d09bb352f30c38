package uimodel

/**
 * Validation state of an input field: whether it is in error, and the message shown then.
 */
data class FieldState(
    val isError: Boolean = false,
    val message: String? = null,
)
