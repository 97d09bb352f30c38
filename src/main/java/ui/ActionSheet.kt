/*
 * Builds a bottom sheet dialog whose views are made in code: a vertical column holding a header
 * text, a spinner, the action rows and a Done button, all inside a ScrollView. Callers get an
 * instance from create, add a header or title and rows, set listeners, then call show. Each row is
 * built by createRow. It attaches the icon, title, badge and check views, and hands an
 * ActionItemViewHolder to the click callback before the sheet may dismiss.
 */
package ui

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet of action rows, with an optional header or title, a loading spinner and an
 * optional Done button (shown once a Done listener is set).
 */
class ActionSheet private constructor(private val context: Context) {
    private val dialog = BottomSheetDialog(context)
    private val root = LinearLayout(context)
    private val headerView = TextView(context)
    private val progress = ProgressBar(context)
    private val rows = LinearLayout(context)
    private val doneButton = Button(context)

    /**
     * The column order is fixed here as header, spinner, rows, Done, so rows added later always
     * land between the spinner and Done.
     */
    init {
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(0, dp(8), 0, dp(8))
        headerView.setPadding(dp(16), dp(8), dp(16), dp(8))
        headerView.visibility = View.GONE
        root.addView(headerView)
        progress.visibility = View.GONE
        root.addView(progress, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL })
        rows.orientation = LinearLayout.VERTICAL
        root.addView(rows)
        doneButton.setText(android.R.string.ok)
        doneButton.visibility = View.GONE
        root.addView(doneButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END; marginEnd = dp(16) })
        // The ScrollView lets a long list of rows scroll inside the sheet.
        dialog.setContentView(ScrollView(context).apply { addView(root) })
    }

    /**
     * The header and the title share one view, so the later call wins; a title's 18sp size stays
     * if setHeader follows it.
     */
    fun setHeader(header: CharSequence) {
        headerView.text = header
        // Makes link spans in the header tappable.
        headerView.movementMethod = android.text.method.LinkMovementMethod.getInstance()
        headerView.visibility = View.VISIBLE
    }

    fun setTitle(titleRes: Int) {
        headerView.setText(titleRes)
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        headerView.visibility = View.VISIBLE
    }

    /**
     * Adds a row with [text]. [subtitle] is the URL of a small service icon shown at the row's end.
     * The sheet closes after the click unless [dismissOnClick] is false.
     */
    fun addTextItem(
        text: CharSequence,
        icon: Drawable? = null,
        subtitle: String? = null,
        dismissOnClick: Boolean = true,
        onClick: (ActionItemViewHolder) -> Unit
    ) {
        // When a subtitle is given, Glide loads that URL into the 20dp badge; without one, the
        // badge stays gone.
        val row = createRow(text, dismissOnClick, onClick)
        row.iconView.setImageDrawable(icon)
        if (subtitle != null) {
            row.badgeView.visibility = View.VISIBLE
            Glide.with(row.badgeView).load(subtitle).into(row.badgeView)
        }
    }

    /** Adds a row titled [titleRes] with an icon; [iconTintRes] (a color) tints the icon. */
    fun addItem(titleRes: Int, iconRes: Int = 0, iconTintRes: Int = 0, onClick: (ActionItemViewHolder) -> Unit) {
        // A value of 0 means no icon or no tint; the sheet always closes after this row's click.
        val row = createRow(context.getString(titleRes), true, onClick)
        if (iconRes != 0) row.iconView.setImageResource(iconRes)
        if (iconTintRes != 0) row.iconView.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, iconTintRes))
    }

    /**
     * Appends after the rows added so far, in call order.
     */
    fun addView(view: View) {
        rows.addView(view)
    }

    /**
     * Inflates with rows as the parent for layout params but does not attach the view; pass the
     * result to addView.
     */
    fun inflateItem(layoutRes: Int): View = LayoutInflater.from(context).inflate(layoutRes, rows, false)

    fun setLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Done does not close the sheet by itself; the listener must call dismiss if that is wanted.
     */
    fun setOnDoneClickListener(listener: (View) -> Unit) {
        doneButton.visibility = View.VISIBLE
        doneButton.setOnClickListener { listener(it) }
    }

    /** [listener] runs when the user closes the sheet (back, swipe or outside tap), not after a row or Done. */
    fun setOnDismissListener(listener: (DialogInterface) -> Unit) {
        // Hooking the cancel event keeps dismiss() calls from rows or code from firing the
        // listener.
        dialog.setOnCancelListener { listener(it) }
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    private class Row(val iconView: ImageView, val badgeView: ImageView)

    /**
     * The title's weight of 1 fills the width between the icon and the badge. The check is
     * INVISIBLE rather than GONE, so it keeps its space and showing it never shifts the title.
     */
    private fun createRow(text: CharSequence, dismissOnClick: Boolean, onClick: (ActionItemViewHolder) -> Unit): Row {
        val itemView = LinearLayout(context)
        itemView.gravity = Gravity.CENTER_VERTICAL
        itemView.setPadding(dp(16), dp(12), dp(16), dp(12))
        val iconView = ImageView(context)
        itemView.addView(iconView, LinearLayout.LayoutParams(dp(24), dp(24)).apply { marginEnd = dp(16) })
        val titleView = TextView(context)
        titleView.text = text
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        itemView.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val badgeView = ImageView(context)
        badgeView.visibility = View.GONE
        itemView.addView(badgeView, LinearLayout.LayoutParams(dp(20), dp(20)))
        val checkView = ImageView(context)
        checkView.setImageResource(android.R.drawable.checkbox_on_background)
        checkView.visibility = View.INVISIBLE
        itemView.addView(checkView, LinearLayout.LayoutParams(dp(24), dp(24)))
        val holder = ActionItemViewHolder(itemView, titleView, checkView)
        /**
         * onClick runs before the optional dismiss, so it can still read or change the row's
         * views.
         */
        itemView.setOnClickListener {
            onClick(holder)
            if (dismissOnClick) dialog.dismiss()
        }
        rows.addView(itemView)
        return Row(iconView, badgeView)
    }

    /**
     * Truncates toward zero: at density 2.625, 12dp is 31.5px and becomes 31.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()

    /**
     * The constructor is private, so create is the only way to get an instance.
     */
    companion object {
        fun create(context: Context): ActionSheet = ActionSheet(context)
    }
}
