/*
 * Shows ContentGuideListItem rows in a RecyclerView, using one row layout for all three kinds.
 * onCreateViewHolder builds the same RowHolder for every view type. onBindViewHolder picks the
 * bind function from the item's class. Each bind begins with reset, so a recycled holder keeps
 * nothing from its previous row. New items go in through setItems and appear only after refresh,
 * which redraws the whole list.
 */
package flipboard.gui.section

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/** The list of the section content guide: headers, section rows and action rows. */
class ContentGuideAdapter : RecyclerView.Adapter<ContentGuideAdapter.RowHolder>() {
    private var items: List<ContentGuideListItem> = emptyList()

    fun setItems(items: List<ContentGuideListItem>) {
        // toList makes a new list, so later changes to the caller's list do not change what the
        // adapter counts or binds.
        this.items = items.toList()
    }

    fun refresh() {
        // Redraws every row, with no per-item change events.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * All three types share one layout, so the view type only keeps recycling pools apart per
     * kind.
     */
    override fun getItemViewType(position: Int): Int = items[position].viewType

    /**
     * The same holder is built whatever the viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder = RowHolder(parent.context)

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        // An item of any other ContentGuideListItem subclass gets no bind call, so its holder
        // keeps what it last showed.
        when (val item = items[position]) {
            is ContentGuideHeaderItem -> holder.bindHeader(item)
            is ContentGuideSectionItem -> holder.bindSection(item)
            is ContentGuideActionItem -> holder.bindAction(item)
        }
    }

    /** One row view: an image, a title and a subtitle, and an end button. */
    class RowHolder(context: Context) : RecyclerView.ViewHolder(LinearLayout(context)) {
        /**
         * itemView is the LinearLayout passed to the superclass, so this cast always holds.
         */
        private val row = itemView as LinearLayout
        private val imageView = ImageView(context)
        private val titleView = TextView(context)
        private val subtitleView = TextView(context)
        private val endButton = TextView(context)
        private val endImage = ImageView(context)

        init {
            // RecyclerView.LayoutParams is used because the row is a direct child of the
            // RecyclerView: full width, height fitting the content.
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(dp(16), dp(8), dp(16), dp(8))
            // A 40 dp square image with a 12 dp gap before the texts.
            row.addView(imageView, LinearLayout.LayoutParams(dp(40), dp(40)).apply { marginEnd = dp(12) })
            val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            texts.addView(titleView)
            texts.addView(subtitleView)
            // Width 0 with weight 1 gives the text column the leftover space and pushes the end
            // button and end image to the trailing edge.
            row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(endButton)
            row.addView(endImage, LinearLayout.LayoutParams(dp(32), dp(32)))
        }

        /**
         * A header hides the image and the subtitle and uses a smaller title. It shows an end
         * action only when one is given.
         */
        fun bindHeader(item: ContentGuideHeaderItem) {
            reset()
            imageView.visibility = View.GONE
            titleView.text = item.title
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            subtitleView.visibility = View.GONE
            val onAction = item.onAction
            // Both the text and the callback are needed. The local copy of onAction lets the
            // nullable lambda be called after the null check.
            if (item.actionText != null && onAction != null) {
                endButton.visibility = View.VISIBLE
                endButton.text = item.actionText
                endButton.setOnClickListener { onAction() }
            }
        }

        fun bindSection(item: ContentGuideSectionItem) {
            reset()
            titleView.text = item.title
            setSubtitle(item.description)
            // The Image's small URL is preferred over imageUrl. With neither, Glide is given null.
            val url = item.image?.smallURL ?: item.imageUrl
            var request = Glide.with(imageView).load(url)
            // 0 means no fallback drawable. Otherwise imageRes shows while the image loads and
            // again if the load fails.
            if (item.imageRes != 0) request = request.placeholder(item.imageRes).error(item.imageRes)
            (if (item.circularImage) request.circleCrop() else request.centerCrop()).into(imageView)
            val removeAction = item.removeButtonAction
            // The remove button needs both an action and a non-zero image.
            if (removeAction != null && item.removeButtonImage != 0) {
                endImage.visibility = View.VISIBLE
                endImage.setImageResource(item.removeButtonImage)
                // 0 means no tint. Any other id goes through resolveColor, so it may be a theme
                // attribute or a colour resource.
                if (item.removeButtonTintResId != 0) {
                    endImage.imageTintList = ColorStateList.valueOf(resolveColor(item.removeButtonTintResId))
                }
                endImage.setOnClickListener { removeAction() }
            }
            // A tap anywhere on the row runs onClick, apart from a tap on the remove image, which
            // has its own listener.
            row.setOnClickListener { item.onClick() }
        }

        fun bindAction(item: ContentGuideActionItem) {
            reset()
            titleView.text = item.title
            setSubtitle(item.description)
            // The icon is set directly, with no Glide load. reset has already cancelled any
            // earlier load.
            imageView.setImageResource(item.iconRes)
            row.setOnClickListener { item.onClick() }
        }

        /**
         * Undoes every change any bind can make. Clearing through Glide cancels a pending load, so
         * an image meant for the previous row cannot land here after rebinding.
         */
        private fun reset() {
            Glide.with(imageView).clear(imageView)
            imageView.visibility = View.VISIBLE
            imageView.setImageDrawable(null)
            // bindHeader shrinks the title to 13 sp, so each bind starts again from 16 sp.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            subtitleView.visibility = View.VISIBLE
            endButton.visibility = View.GONE
            endButton.setOnClickListener(null)
            endImage.visibility = View.GONE
            endImage.imageTintList = null
            endImage.setOnClickListener(null)
            row.setOnClickListener(null)
            // Setting a null listener does not make the view non-clickable, so clickability is
            // turned off here. A later setOnClickListener turns it back on.
            row.isClickable = false
        }

        private fun setSubtitle(text: String?) {
            subtitleView.text = text
            // A null or empty subtitle is hidden rather than left as a blank line.
            subtitleView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        /** A theme attribute or a color resource. */
        private fun resolveColor(resId: Int): Int {
            val value = TypedValue()
            // resolveAttribute succeeds only when resId is a theme attribute; true asks it to
            // follow references. When it points to a resource, resourceId holds that colour
            // resource; otherwise data holds the raw colour. An id that is not an attribute is
            // read as a colour resource.
            return if (itemView.context.theme.resolveAttribute(resId, value, true)) {
                if (value.resourceId != 0) ContextCompat.getColor(itemView.context, value.resourceId) else value.data
            } else {
                ContextCompat.getColor(itemView.context, resId)
            }
        }

        /**
         * Converts dp to pixels with the row's display density, truncated toward zero.
         */
        private fun dp(value: Int): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), itemView.resources.displayMetrics).toInt()
    }
}
