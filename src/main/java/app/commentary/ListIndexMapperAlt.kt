/*
 * Maps a list index to transform(items[index]); an index outside items throws.
 */
package app.commentary

class ListIndexMapperAlt(
    private val transform: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {

    override fun invoke(index: Int) = mapAt(index)

    fun mapAt(index: Int): Any? = transform(items[index])
}
