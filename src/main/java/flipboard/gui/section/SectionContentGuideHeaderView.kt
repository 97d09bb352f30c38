/*
 * Builds a vertical header in code: a 64 dp avatar kept hidden on top, a title row with an options
 * button, a byline row with a 20 dp avatar, and a description. Both byline setters go through
 * applyByline, where HeaderStyle picks which avatar is shown and loaded and whether the byline row
 * appears. bindSection only stores the section and the dismiss callback. The options button does
 * nothing until setOnOptionsClick gives it a handler.
 */
package flipboard.gui.section

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import flipboard.model.Image
import flipboard.service.Section

/**
 * Header of the section content guide: title, an options button, a byline (with or without an
 * avatar) and a description.
 */
class SectionContentGuideHeaderView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * SMALL_INLINE puts the avatar beside the byline, LARGE_TOP puts it above the title, and
     * HIDDEN drops the byline row and skips the avatar load.
     */
    enum class HeaderStyle { SMALL_INLINE, HIDDEN, LARGE_TOP }

    private val largeAvatarView = ImageView(context)
    private val titleView = TextView(context)
    private val optionsButton = ImageView(context)
    private val bylineRow = LinearLayout(context)
    private val smallAvatarView = ImageView(context)
    private val bylineView = TextView(context)
    private val descriptionView = TextView(context)
    private var section: Section? = null
    private var onDismiss: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        val padding = dp(16)
        setPadding(padding, padding, padding, padding)
        addView(largeAvatarView, LayoutParams(dp(64), dp(64)))
        val titleRow = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        titleView.maxLines = 2
        // A long title is cut to two lines, ending with an ellipsis.
        titleView.ellipsize = TextUtils.TruncateAt.END
        // Weight 1 lets the title fill the row and keeps the options button at its end.
        titleRow.addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        optionsButton.setImageResource(android.R.drawable.ic_menu_more)
        optionsButton.contentDescription = "options"
        titleRow.addView(optionsButton, LayoutParams(dp(40), dp(40)))
        addView(titleRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        bylineRow.gravity = Gravity.CENTER_VERTICAL
        bylineRow.addView(smallAvatarView, LayoutParams(dp(20), dp(20)).apply { marginEnd = dp(8) })
        bylineRow.addView(bylineView)
        addView(bylineRow)
        addView(descriptionView)
        // Stays hidden until a LARGE_TOP byline with an avatar URL arrives. The byline row and
        // description stay visible, though empty, until set.
        largeAvatarView.visibility = View.GONE
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    /** Binds the section the header describes; [onDismiss] closes the sheet that holds it. */
    fun bindSection(section: Section, onDismiss: () -> Unit) {
        this.section = section
        this.onDismiss = onDismiss
    }

    fun setOptionsButtonVisibility(visible: Boolean) {
        optionsButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setOnOptionsClick(onClick: (View) -> Unit) {
        // The tapped view is passed on, so the caller can anchor a popup to it.
        optionsButton.setOnClickListener { onClick(it) }
    }

    fun setBylineWithAvatar(style: HeaderStyle, avatarUrl: String?, byline: String) {
        applyByline(style, avatarUrl, byline)
    }

    fun setByline(style: HeaderStyle, avatar: Image? = null, byline: String? = null) {
        // The avatar URL is the Image's small URL; a null image means no avatar.
        applyByline(style, avatar?.smallURL, byline)
    }

    fun setDescription(description: CharSequence?) {
        descriptionView.text = description
        // A null or empty description is hidden.
        descriptionView.visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun applyByline(style: HeaderStyle, avatarUrl: String?, byline: String?) {
        largeAvatarView.visibility = if (style == HeaderStyle.LARGE_TOP && avatarUrl != null) View.VISIBLE else View.GONE
        // The row hides for HIDDEN or a null byline. An empty byline string still shows the row.
        bylineRow.visibility = if (style == HeaderStyle.HIDDEN || byline == null) View.GONE else View.VISIBLE
        bylineView.text = byline
        // LARGE_TOP loads into the large avatar; SMALL_INLINE and HIDDEN target the small one.
        val avatarView = if (style == HeaderStyle.LARGE_TOP) largeAvatarView else smallAvatarView
        // For example, SMALL_INLINE with a URL shows only the small avatar, LARGE_TOP with a URL
        // shows only the large one, and any style without a URL shows neither.
        smallAvatarView.visibility = if (style == HeaderStyle.SMALL_INLINE && avatarUrl != null) View.VISIBLE else View.GONE
        // No load happens for HIDDEN or without a URL. The views are hidden in those cases anyway.
        if (avatarUrl != null && style != HeaderStyle.HIDDEN) {
            Glide.with(this).load(avatarUrl).circleCrop().into(avatarView)
        }
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
