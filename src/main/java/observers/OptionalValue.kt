/*
 * Wraps a possibly null value so RxJava streams, which reject null, can carry it.
 */
package observers

/** A value that may be absent, for streams that cannot carry null. */
class OptionalValue<T>(private val value: T?) {
    fun get(): T? = value
}
