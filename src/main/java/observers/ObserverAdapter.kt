/*
 * Gives an RxJava Observer with empty handlers, so a subclass overrides only the events it needs.
 */
package observers

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/** An observer that ignores what it receives; subclasses override what they need. */
open class ObserverAdapter<T : Any> : Observer<T> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) {}

    /**
     * Errors stop here unless overridden.
     */
    override fun onError(e: Throwable) {}

    override fun onComplete() {}
}
