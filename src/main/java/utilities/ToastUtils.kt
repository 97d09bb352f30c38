/*
 * Static helpers, callable from Java through @JvmStatic, that show toasts from a resource or a
 * string, copy text to the clipboard, and resolve drawables and colors from resources or theme
 * attributes.
 */
package utilities

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.Toast
import androidx.core.content.ContextCompat

/** Short messages to the user, and the clipboard and resource lookups that go with them. */
object ToastUtils {
    @JvmStatic
    fun showToast(context: Context, messageRes: Int) {
        // This method and show use LENGTH_SHORT; showMessage, showMessageRes and showError use
        // LENGTH_LONG.
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showMessage(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun showMessageRes(activity: Activity, messageRes: Int) {
        Toast.makeText(activity, messageRes, Toast.LENGTH_LONG).show()
    }

    /**
     * Gives the same long toast as showMessageRes.
     */
    @JvmStatic
    fun showError(activity: Activity, messageRes: Int) = showMessageRes(activity, messageRes)

    /** Puts the text on the clipboard, then shows the confirmation message when one is given. */
    @JvmStatic
    @JvmOverloads
    fun copyToClipboard(context: Context, text: String, confirmationRes: Int = 0) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text serves as both the clip's label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
        // Zero, the default, skips the toast.
        if (confirmationRes != 0) showToast(context, confirmationRes)
    }

    @JvmStatic
    fun getDrawable(context: Context, drawableRes: Int): Drawable? = ContextCompat.getDrawable(context, drawableRes)

    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    /** The color the context's theme gives the attribute. */
    @JvmStatic
    fun getThemeColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        // resolveRefs set to true follows attribute references to their final value.
        context.theme.resolveAttribute(attr, value, true)
        // When the attribute resolves to a color resource, that resource is read through
        // ContextCompat; an inline color value is taken from data.
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }
}
