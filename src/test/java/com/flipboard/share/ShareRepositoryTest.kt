/*
 * Drives the share flow end to end under Robolectric against a StubServer. Each test opens a
 * SectionActivity wired to that server and starts a share, either from an item's action bar or
 * directly through FeedActionsHandler. It then reads the chooser intent the activity started and
 * checks its text, its per-app replacement extras and the short URLs the server recorded. Picking
 * an app is simulated by firing the broadcast PendingIntent that targets ShareResultReceiver, and
 * the last UsageManager event is checked after it. Every asynchronous read goes through await,
 * which idles the main looper between polls.
 */
package com.flipboard.share

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import flipboard.activities.SectionActivity
import flipboard.app.R
import flipboard.app.Start
import flipboard.gui.section.CoreActionsBar
import flipboard.gui.section.FeedActionContext
import flipboard.gui.section.FeedActionType
import flipboard.gui.section.FeedActionsHandler
import flipboard.gui.section.ShareInfo
import flipboard.json.JsonUtils
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent.CommonEventData
import flipboard.toolbox.usage.UsageEvent.EventAction
import flipboard.toolbox.usage.UsageManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class ShareRepositoryTest {
    /**
     * A new server per test instance, since JUnit builds one instance per test; stop shuts it down
     * after each test.
     */
    private val server = StubServer()
    private lateinit var activity: SectionActivity

    @Before
    fun open() {
        val app = RuntimeEnvironment.getApplication()
        // Connected before the activity is built, so the activity's loads reach this server.
        Start.connect(server)
        // A messaging app and a mail app, so that the chooser carries their extras.
        for ((scheme, pkg) in listOf("smsto:" to "messages.app", "mailto:" to "mail.app")) {
            // The activity class name is "$pkg.Send"; choose builds its ComponentName from the
            // same two strings.
            val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Send" } }
            // Registers the app as a resolver for ACTION_SENDTO with this scheme, so a
            // package-manager query for that intent finds it.
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse(scheme)), info)
        }
        activity = Robolectric.buildActivity(SectionActivity::class.java).setup().get()
    }

    @After
    fun stop() = server.shutdown()

    @Test
    fun sharesAnItemFromItsActionBarAndRecordsTheChosenApp() {
        // The second row of the section list; getChildAt gives null until the feed has laid out
        // that many rows, so await retries.
        val row = await { activity.findViewById<ViewGroup>(R.id.section_items).getChildAt(1) }
        row.findViewById<CoreActionsBar>(R.id.item_action_bar_core_actions_bar).onCoreActionClick(FeedActionType.SHARE, false, false)
        // nextStartedActivity consumes the started intent and gives null until the share has
        // started one.
        val chooser = await { shadowOf(activity).nextStartedActivity }

        val item = server.items("topic/urban-cycling").first()
        val title = item["title"].asString
        // shortUrls maps each long URL the app asked the server to shorten to its short form.
        val shortUrls = server.state.getAsJsonObject("shortUrls")
        val sourceShort = shortUrls[item["sourceURL"].asString].asString
        val sectionShort = shortUrls[server.url("/section/topic/urban-cycling")].asString
        // The tap is logged as the latest event before any app is chosen.
        assertEquals(EventAction.tap_share, UsageManager.events.last().action)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The default text is the title, a blank line, then the short source URL.
        assertEquals("$title\n\n$sourceShort", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // Each bundle is keyed by package name and replaces the shared extras for that app only.
        val replacements = chooser.getBundleExtra(Intent.EXTRA_REPLACEMENT_EXTRAS)!!
        assertEquals("$title\n$sourceShort\n\nMore stories about Urban Cycling: $sectionShort",
            replacements.getBundle("messages.app")!!.getString("sms_body"))
        val email = replacements.getBundle("mail.app")!!
        assertEquals("Article: $title", email.getString(Intent.EXTRA_SUBJECT))
        val emailText = email.getCharSequence(Intent.EXTRA_TEXT).toString()
        assertTrue(shortUrls[server.url("/item/${item["id"].asString}")].asString in emailText)
        // The mail body ends with an app link footer taken from the item.
        assertTrue(emailText.endsWith("Get the app at https://get.example.com/app?from=item:\nhttps://get.example.com/app?from=item"))

        choose("mail.app")
        val share = UsageManager.events.last()
        assertEquals(EventAction.share, share.action)
        // Reads four event fields in a fixed order and compares them to the section, item, chosen
        // package and nav_from value.
        assertEquals(listOf("topic/urban-cycling", item["id"].asString, "mail.app", "layout"),
            listOf(CommonEventData.section_id, CommonEventData.item_id, CommonEventData.service, CommonEventData.nav_from).map { share.data[it] })
    }

    @Test
    fun sharesASectionByItsTrackedUrlWithoutShortening() {
        // The launcher's section as the server's section feed gives it.
        val section = Section(FlipboardManager.instance.flapClient().api().sectionFeed(null).blockingFirst().section)
        FeedActionsHandler.handleShare(FeedActionContext(activity, null, "section_header"), ShareInfo.Section(section))
        val chooser = await { shadowOf(activity).nextStartedActivity }

        // A section is shared by its source URL with tracking parameters appended, not by a short
        // URL.
        val url = "${server.sections().first()["sourceURL"].asString}?from=share&utm_source=flipboard&utm_medium=share"
        assertEquals("Urban Cycling\n\n$url", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("Check out this topic\n\nUrban Cycling\n$url",
            chooser.getBundleExtra(Intent.EXTRA_REPLACEMENT_EXTRAS)!!.getBundle("messages.app")!!.getString("sms_body"))
        // No shortening was requested, so the server never created its shortUrls entry.
        assertNull(server.state["shortUrls"])

        choose("messages.app")
        val share = UsageManager.events.last()
        assertEquals(EventAction.share, share.action)
        // For a section share the method field carries the section id.
        assertEquals("topic/urban-cycling", share.data[CommonEventData.method])
    }

    @Test
    fun aBlankUrlShowsTheErrorAndOpensNoChooser() {
        // A whitespace-only URL counts as blank for the share path.
        server.items("topic/urban-cycling").first().addProperty("sourceURL", " ")
        // Fetched after the change so that the item carries the blank URL.
        val item = FlipboardManager.instance.flapClient().api().sectionFeed(null).blockingFirst().items.first()
        FeedActionsHandler.handleShare(FeedActionContext(activity, null, "layout"), ShareInfo.Item(item))
        // getTextOfLatestToast is null until a toast shows, so await waits for the error.
        val toast = await { ShadowToast.getTextOfLatestToast() }
        assertEquals(activity.getString(flipboard.core.R.string.share_error_title), toast)
        assertNull(shadowOf(activity).nextStartedActivity)
        // The tap is still logged even though the share stops with the error.
        assertEquals(EventAction.tap_share, UsageManager.events.last().action)
    }

    @Test
    fun theShareOfAnAdItemReportsItsShareMetric() {
        // An ad item whose share metric URL points at the stub server's metric endpoint.
        val json = """{"id": "ad1", "type": "post", "flintAd": {}, "metricValues": {"share": "${server.url("/v1/ad/metric?event=share")}"}}"""
        // Sends the result broadcast straight to the receiver, skipping the chooser step.
        activity.sendBroadcast(ShareResultReceiver.createIntent(activity, null, JsonUtils.fromJson(json, FeedItem::class.java)!!, true, "layout"))
        // The server appends each metric event it receives to adMetrics; the first one must be
        // "share".
        assertEquals("share", await { server.state["adMetrics"]?.asJsonArray?.firstOrNull()?.asString })
        assertEquals(listOf(EventAction.share, true), listOf(UsageManager.events.last().action, UsageManager.events.last().data[CommonEventData.promoted]))
    }

    /** The user picks [pkg] in the chooser: the chooser's callback is sent with the chosen component. */
    private fun choose(pkg: String) {
        // FLAG_NO_CREATE makes getBroadcast return only an existing PendingIntent with the same
        // request code and intent, the one the share flow registered, instead of making a new one;
        // FLAG_MUTABLE lets the fill-in intent's chosen component be merged in.
        val flags = PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE
        PendingIntent.getBroadcast(activity, 2025, Intent(activity, ShareResultReceiver::class.java), flags)
            .send(activity, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName(pkg, "$pkg.Send")))
        // Runs the receiver on the main looper before the caller reads UsageManager.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper before each read;
     * returns the first non-null value.
     */
    private fun <T> await(read: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing came within 10 s")
    }
}
