/*
 * Names the stored preference keys; renaming an entry loses its saved value.
 */
package preferences

/** Keys of [UserSharedPreferences]; the entry name is the stored key. */
@Suppress("EnumEntryName")
enum class UserPreferenceKey {
    create_flip_magazine_sort_type,
}
