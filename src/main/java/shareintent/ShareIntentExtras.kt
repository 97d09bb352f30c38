/*
 * Moves feed items, sections and a nav-from string between screens as intent extras. Items and
 * sections are written as JSON strings and parsed back on read. The extension forms just call the
 * plain functions. chooserIntent builds a share chooser that gives messaging apps and mail apps
 * different extras.
 */
package shareintent

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import flipboard.json.JsonUtils
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section

/**
 * The extras that carry an item, a section and where the user came from between screens, and the
 * share chooser built from a send intent. Callers use either the `(intent, value)` form or, inside
 * `with(ShareIntentExtras)`, the extension form.
 */
object ShareIntentExtras {
    /**
     * Changing a key makes readers miss extras written under the old key.
     */
    private const val EXTRA_ITEM = "extra_item"
    private const val EXTRA_SECTION = "extra_section"
    private const val EXTRA_ORIGIN_SECTION = "extra_origin_section"
    private const val EXTRA_REFLIP_ITEM = "extra_reflip_item"
    private const val EXTRA_NAV_FROM = "extra_nav_from"

    @JvmStatic
    fun getItem(intent: Intent): FeedItem? = readItem(intent, EXTRA_ITEM)

    @JvmStatic
    fun getSection(intent: Intent): Section? = readSection(intent, EXTRA_SECTION)

    /** The section the flip was started from, when the starter put one. */
    @JvmStatic
    fun originSectionFromIntent(intent: Intent): Section? = readSection(intent, EXTRA_ORIGIN_SECTION)

    @JvmStatic
    fun getNavFrom(intent: Intent): String? = intent.getStringExtra(EXTRA_NAV_FROM)

    @JvmStatic
    fun putItem(intent: Intent, item: FeedItem) {
        intent.putExtra(EXTRA_ITEM, JsonUtils.toJson(item))
    }

    @JvmStatic
    fun putReflipItem(intent: Intent, item: FeedItem) {
        intent.putExtra(EXTRA_REFLIP_ITEM, JsonUtils.toJson(item))
    }

    /**
     * A null section writes nothing, so getSection then returns null.
     */
    @JvmStatic
    fun putSection(intent: Intent, section: Section?) {
        if (section != null) intent.putExtra(EXTRA_SECTION, JsonUtils.toJson(section))
    }

    @JvmStatic
    fun putNavFrom(intent: Intent, navFrom: String) {
        intent.putExtra(EXTRA_NAV_FROM, navFrom)
    }

    /**
     * The JvmName annotations are needed because, when compiled for Java, the getter of
     * Intent.item and these extension puts would have the same signatures as getItem, getSection
     * and the plain puts.
     */
    @get:JvmName("itemOf")
    val Intent.item: FeedItem?
        get() = getItem(this)

    @get:JvmName("sectionOf")
    val Intent.section: Section?
        get() = getSection(this)

    @JvmName("putItemExtra")
    fun Intent.putItem(item: FeedItem) = putItem(this, item)

    @JvmName("putSectionExtra")
    fun Intent.putSection(section: Section?) = putSection(this, section)

    @JvmName("putNavFromExtra")
    fun Intent.putNavFrom(navFrom: String) = putNavFrom(this, navFrom)

    /**
     * The chooser for this send intent. Messaging apps get [messageExtras] and mail apps get
     * [emailExtras] in place of the intent's own extras; the chosen app is reported to
     * [intentSender].
     */
    fun Intent.chooserIntent(
        context: Context,
        intentSender: IntentSender,
        messageExtras: Bundle,
        emailExtras: Bundle,
    ): Intent {
        // A bundle keyed by package name; the chooser swaps in that package's bundle in place of
        // the intent's own extras.
        val replacements = Bundle()
        packagesHandling(context, Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))).forEach {
            replacements.putBundle(it, messageExtras)
        }
        // Mail apps are handled second, so a package that answers both smsto and mailto ends up
        // with emailExtras.
        packagesHandling(context, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))).forEach {
            replacements.putBundle(it, emailExtras)
        }
        // A null title gives the system's default chooser title; intentSender is told which app
        // was picked.
        return Intent.createChooser(this, null, intentSender)
            .putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, replacements)
    }

    /**
     * One package can have several matching activities; distinct keeps one entry per package.
     */
    private fun packagesHandling(context: Context, intent: Intent): List<String> =
        context.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo.packageName }.distinct()

    private fun readItem(intent: Intent, key: String): FeedItem? =
        intent.getStringExtra(key)?.let { JsonUtils.fromJson(it, FeedItem::class.java) }

    /** A followed section is handed back as the same object; any other is rebuilt from the extra. */
    private fun readSection(intent: Intent, key: String): Section? {
        // A missing extra gives null; otherwise a section the service already has with this id is
        // returned instead of the parsed copy.
        val section = intent.getStringExtra(key)?.let { JsonUtils.fromJson(it, Section::class.java) } ?: return null
        return FlipboardManager.instance?.service()?.getSection(section.getSectionId()) ?: section
    }
}
