/*
 * Lists the two input field looks: outlined and filled.
 */
package textfield

/**
 * Look of an input field.
 */
enum class FieldStyle {
    Outlined,
    Filled,
}
