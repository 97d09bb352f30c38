/*
 * Runs the image download and the file write on an IO thread through the app's shared OkHttp
 * client, then toasts the outcome on the main thread.
 */
package flipboard.util

import android.os.Environment
import flipboard.activities.FlipboardActivity
import flipboard.core.R
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import okhttp3.Request
import utilities.ToastUtils

/** Saves an item's image to the device. */
object ImageSaver {
    /** Downloads the item's image into the app's pictures folder, named by the item's id; a toast tells the outcome. */
    @JvmStatic
    fun saveImage(activity: FlipboardActivity, item: FeedItem, section: Section) {
        // With no image, or an image without a url, it returns at once and shows no toast.
        val url = item.getAvailableImage()?.url ?: return
        Observable.fromCallable {
            // use closes the response even if the check or the write throws; every throw becomes
            // the error toast.
            FlipboardManager.instance.retrofit().okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                check(response.isSuccessful) { "image download failed: ${response.code}" }
                val body = response.body!!
                // The extension is the media subtype, so an image/png body is saved as the item id
                // plus .png; with no content type it is jpg.
                File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${item.getId()}.${body.contentType()?.subtype ?: "jpg"}")
                    .apply { writeBytes(body.bytes()) }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { ToastUtils.showToast(activity, R.string.image_saved_message) },
            { ToastUtils.showToast(activity, R.string.something_wrong_error_message) })
    }
}
