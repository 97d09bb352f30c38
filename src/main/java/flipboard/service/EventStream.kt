/*
 * Relays posted events to whoever is observing at that moment; nothing is replayed to later
 * observers.
 */
package flipboard.service

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** A stream of app events: posted by one part, observed by others. */
class EventStream<T : Any> {
    /**
     * Serialized, so posts from several threads reach observers one at a time.
     */
    private val subject = PublishSubject.create<T>().toSerialized()

    fun post(event: T) {
        subject.onNext(event)
    }

    fun asObservable(): Observable<T> = subject
}
