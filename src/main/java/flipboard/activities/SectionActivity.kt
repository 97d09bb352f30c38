/*
 * onCreate sets the layout, connects mute events to the item list, and triggers section and config
 * refreshes. It then requests the section feed on the IO scheduler. The response comes back on the
 * main thread to show, which builds a Section, sets a clickable title and inflates one row per
 * item into the list.
 */
package flipboard.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import flipboard.app.R
import flipboard.gui.section.FeedItemActions
import flipboard.gui.section.ItemActionBar
import flipboard.gui.section.SectionContentGuide
import flipboard.model.flapresponse.SectionFeedResponse
import flipboard.service.ConfigSettings
import flipboard.service.FlipboardManager
import flipboard.service.Section
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Shows a section's items: the section named by [EXTRA_SECTION_ID], else the first one the server
 * lists; each item's title, its image and its [ItemActionBar].
 */
class SectionActivity : FlipboardActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_section)
        // Subscribes with the list container before any rows exist; show() fills that container
        // later.
        FeedItemActions.subscribeToMuteEvents(this, findViewById(R.id.section_items))
        FlipboardManager.instance.service().refreshSections()
        ConfigSettings.refresh()
        // A missing extra passes null as the section id.
        FlipboardManager.instance.flapClient().api().sectionFeed(intent.getStringExtra(EXTRA_SECTION_ID))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show(it) }, { Log.e("SectionActivity", "section feed failed", it) })
    }

    private fun show(response: SectionFeedResponse) {
        // A response without a section shows nothing, not even its items.
        val tocSection = response.section ?: return
        // The response's metadata is combined with its section to give the title and the object
        // the rows bind to.
        val section = Section(tocSection, response.metadata)
        findViewById<TextView>(R.id.section_title).apply {
            text = section.title
            // Tapping the title opens the section's content guide.
            setOnClickListener { SectionContentGuide(this@SectionActivity, section).show() }
        }
        val list = findViewById<ViewGroup>(R.id.section_items)
        for (item in response.items) {
            // Inflated with attachToRoot false, so the row takes the list's layout params but is
            // attached only by addView below.
            val row = layoutInflater.inflate(R.layout.section_item, list, false)
            row.findViewById<TextView>(R.id.section_item_title).text = item.title
            // The image view is made visible only when the item has a small image URL; otherwise
            // it keeps its layout's visibility.
            item.availableImage?.smallURL?.let { url ->
                Glide.with(this).load(url).into(row.findViewById<ImageView>(R.id.section_item_image).apply { visibility = View.VISIBLE })
            }
            // Each action bar is bound to this section, its item and its row view.
            row.findViewById<ItemActionBar>(R.id.section_item_action_bar).bind(section, item, row)
            list.addView(row)
        }
    }

    companion object {
        /**
         * Intent extra key for the section id read in onCreate.
         */
        const val EXTRA_SECTION_ID = "section_id"
    }
}
