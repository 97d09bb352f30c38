/*
 * Wraps RxJava scheduler choices in named helpers, so callers pick IO work, main-thread delivery
 * or background mapping. It also adds two string helpers for sharing.
 */
package rxutils

import androidx.core.text.HtmlCompat
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** Scheduling helpers for the app's observables, and two string helpers that go with sharing. */
object RxUtils {
    /**
     * Only the first subscribeOn in a chain takes effect, so one already applied upstream
     * overrides this one.
     */
    @JvmStatic
    fun <T : Any> subscribeOnIo(observable: Observable<T>): Observable<T> = observable.subscribeOn(Schedulers.io())

    @JvmStatic
    fun <T : Any> observeOnMain(observable: Observable<T>): Observable<T> = observable.observeOn(AndroidSchedulers.mainThread())

    /** Delivers the observable's items on a background thread (for mapping off the main thread). */
    @JvmStatic
    fun <T : Any> observeInBackground(observable: Observable<T>): Observable<T> = observable.observeOn(Schedulers.computation())

    /** Runs the observable on the IO scheduler and delivers on the main thread. */
    @JvmStatic
    fun <T : Any> schedule(observable: Observable<T>): Observable<T> = observeOnMain(subscribeOnIo(observable))

    /** As [schedule], for a server request. */
    @JvmStatic
    fun <T : Any> scheduleRequest(observable: Observable<T>): Observable<T> = schedule(observable)

    /** The URL as a link to share: only http(s) URLs qualify. */
    @JvmStatic
    fun toShareableUrl(url: String): String? {
        // Non-http schemes and malformed text give null. A valid URL comes back in canonical form,
        // so the result can differ from the input; for example, an upper-case host is lower-cased.
        val httpUrl = url.toHttpUrlOrNull() ?: return null
        return httpUrl.toString()
    }

    /** The text of an HTML fragment, or null when nothing is left. */
    @JvmStatic
    fun stripHtml(html: String): String? =
        HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim().ifEmpty { null }
}
