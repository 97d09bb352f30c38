/*
 * Lets a view reach its hosting FlipboardActivity, and tints icons white or with the theme's
 * primary text color.
 */
package util

import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import flipboard.activities.FlipboardActivity
import utilities.ToastUtils

/** The activity that hosts this view. */
fun View.asActivity(): FlipboardActivity {
    var context = context
    // Unwraps ContextWrapper layers until a FlipboardActivity appears; a chain without one ends in
    // IllegalStateException.
    while (context is ContextWrapper) {
        if (context is FlipboardActivity) return context
        context = context.baseContext
    }
    throw IllegalStateException("View is not hosted by a FlipboardActivity")
}

/** Tints the icon white on a dark background, otherwise with the theme's text color. */
fun ImageView.setInvertedColors(inverted: Boolean, selected: Boolean) {
    // Sets the selected state; the tint itself is one color for every state.
    isSelected = selected
    val color = if (inverted) Color.WHITE else ToastUtils.getThemeColor(context, android.R.attr.textColorPrimary)
    imageTintList = ColorStateList.valueOf(color)
}
