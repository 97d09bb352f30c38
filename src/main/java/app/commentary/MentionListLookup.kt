/*
 * Applies transform to list[index]; an out-of-range index throws.
 */
package app.commentary

class MentionListLookup<T>(
    private val transform: (T) -> Any?,
    private val list: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = transform(list[index])
}
