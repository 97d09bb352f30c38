/*
 * Cuts an Observable off when a lifecycle owner is destroyed, and delivers its items on the main
 * thread until then.
 */
package rx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

object SocialActivityObservable {
    /** [source] delivered on the main thread until [activity] is destroyed. */
    fun <T : Any> bindToActivity(source: Observable<T>, activity: LifecycleOwner): Observable<T> =
        source.observeOn(AndroidSchedulers.mainThread()).takeUntil(destroyed(activity))

    /**
     * Lifecycle observers must be added and removed on the main thread, hence subscribeOn and
     * unsubscribeOn. Disposing the stream removes the observer.
     */
    private fun destroyed(owner: LifecycleOwner): Observable<Unit> = Observable.create<Unit> { emitter ->
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) emitter.onNext(Unit)
        }
        owner.lifecycle.addObserver(observer)
        emitter.setCancellable { owner.lifecycle.removeObserver(observer) }
    }.subscribeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())
}
