/*
 * Builds a dark banner in code and attaches it to the bottom of the activity's content frame. The
 * constructor lays out a vertical LinearLayout with the title, the message and a button row that
 * starts with an OK button. setDismissText and setAction change that row, and are meant to be
 * called before show attaches the view. Every button click ends in dismiss, which detaches the
 * view from its parent. Instances come only from create.
 */
package flipboard.gui

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A banner at the bottom of the screen with a title, a message, a dismiss button and an optional
 * action button. Either button removes it.
 */
class InfoBanner private constructor(private val activity: Activity, title: String, message: String) {
    /**
     * The root view that show attaches and dismiss detaches; the text views and button row are its
     * children.
     */
    private val view = LinearLayout(activity)
    private val buttons = LinearLayout(activity)
    private val dismissButton = Button(activity)

    init {
        view.orientation = LinearLayout.VERTICAL
        view.setBackgroundColor(Color.DKGRAY)
        // 16 dp converted to pixels for the screen density. For example, at density 2.0 this is 32
        // px on every side.
        val padding = dp(16)
        view.setPadding(padding, padding, padding, padding)
        view.addView(TextView(activity).apply {
            text = title
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        })
        view.addView(TextView(activity).apply {
            text = message
            setTextColor(Color.WHITE)
        })
        // Gravity.END pushes all buttons to the trailing edge. Action buttons are appended after
        // the dismiss button, so they sit to its end.
        buttons.gravity = Gravity.END
        dismissButton.setText(android.R.string.ok)
        dismissButton.setOnClickListener { dismiss() }
        buttons.addView(dismissButton)
        view.addView(buttons)
    }

    fun setDismissText(textRes: Int) {
        dismissButton.setText(textRes)
    }

    /**
     * Each call appends one more button. Its click runs onAction first and then removes the
     * banner.
     */
    fun setAction(textRes: Int, onAction: () -> Unit) {
        buttons.addView(Button(activity).apply {
            setText(textRes)
            setOnClickListener {
                onAction()
                dismiss()
            }
        })
    }

    fun show() {
        // If the activity has no content view to find, the banner is silently not shown.
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Full width, height that fits the content, and Gravity.BOTTOM to pin it to the bottom
        // edge of the content frame.
        content.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    /**
     * The as? cast makes this do nothing when the banner has no parent, so a repeated click, or a
     * dismiss before show, has no effect.
     */
    private fun dismiss() {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * Converts dp to pixels with the display density. The result is truncated toward zero by
     * toInt.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), activity.resources.displayMetrics).toInt()

    companion object {
        // The only way to construct a banner, because the constructor is private.
        fun create(activity: Activity, title: String, message: String): InfoBanner = InfoBanner(activity, title, message)
    }
}
