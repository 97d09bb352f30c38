/*
 * Shares a feed item or a section through the Android chooser, with separate extras for plain-text
 * targets, messaging apps and email. share logs a tap_share usage event, then resolves the URL to
 * share. Sections get a tracked source URL; items get links shortened through the flap service.
 * With no URL it shows a toast and reports an error. Otherwise it builds a plain-text SEND intent,
 * passes the story and email bundles to ShareIntentExtras.chooserIntent, and attaches a broadcast
 * PendingIntent for ShareResultReceiver. shareSection wraps a Section in a synthetic FeedItem so
 * sections also go through share.
 */
package com.flipboard.share

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.text.HtmlCompat
import api.FlapService
import shareintent.ShareIntentExtras
import flipboard.core.R
import flipboard.json.JsonUtils
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.model.Image
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import helpers.ErrorReporter
import helpers.formatServiceName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mapping.map
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import results.ApiResult
import utilities.ToastUtils
import flipboard.toolbox.usage.UsageEventFactory
import util.PendingIntentFlags
import rxutils.RxUtils

/**
 * Holds no state apart from flapService, which the short-URL helpers call on the IO dispatcher.
 */
class ShareRepository(private val flapService: FlapService) {

    /**
     * Status items use their plainText and all other items use the title. When that text is null,
     * or stripHtml yields null, EXTRA_TEXT holds only the URL. Otherwise it is the stripped text,
     * a blank line, then the URL.
     */
    @Suppress("DEPRECATION")
    private fun buildPlainTextBundle(item: FeedItem, itemUrl: String): Bundle {
        val bundle = Bundle()
        val builder = StringBuilder()
        val plainText = if (item.isStatus) item.plainText else item.title
        if (plainText != null) {
            RxUtils.stripHtml(plainText)?.let { builder.append(it).append("\n\n") }
        }
        bundle.putString(Intent.EXTRA_TEXT, builder.append(itemUrl).toString())
        return bundle
    }

    /**
     * Builds an HTML body with "<br />" breaks and converts it with HtmlCompat.fromHtml in legacy
     * mode, so EXTRA_TEXT holds a styled CharSequence rather than a String. A subject is set only
     * when one of the two subject branches applies.
     */
    private fun buildEmailBundle(
        context: Context,
        item: FeedItem,
        itemSourceUrl: String,
        itemFlipboardPreviewShortUrl: String?,
    ): Bundle {
        val bundle = Bundle()
        val isTweet = item.isStatus
        val tweetFromUser: String? = item.authorDisplayName
        val sourceService: String? = item.service

        // Status items with a non-blank author and service take the tweet format. Otherwise a
        // non-blank title picks a category format. Otherwise there is no subject, and the null
        // check below leaves EXTRA_SUBJECT unset.
        val emailSubject: String? = if (isTweet && tweetFromUser != null && !tweetFromUser.isBlank() &&
            sourceService != null && !sourceService.isBlank()) {
            context.getString(
                R.string.tweet_by_name_on_service_format,
                context.getString(R.string.status_update),
                item.authorDisplayName,
                sourceService.formatServiceName()
            )
        } else if (item.title != null && !item.title.isBlank()) {
            // Checks run in order, so an item that matches several flags gets the first category.
            // An item that matches none gets the section-style subject.
            when {
                item.isPost -> context.getString(R.string.item_of_category, context.getString(R.string.article), item.title)
                item.isVideo -> context.getString(R.string.item_of_category, context.getString(R.string.video), item.title)
                item.isImage -> context.getString(R.string.item_of_category, context.getString(R.string.picture), item.title)
                item.isAlbum -> context.getString(R.string.item_of_category, context.getString(R.string.album), item.title)
                item.isAudio -> context.getString(R.string.item_of_category, context.getString(R.string.audio), item.title)
                else -> context.getString(R.string.you_might_like_section_on_flipboard_format, item.title)
            }
        } else null
        if (emailSubject != null) {
            bundle.putString(Intent.EXTRA_SUBJECT, emailSubject)
        }

        val stringBuilder = StringBuilder()
        // Section items reuse buildShareText with HTML breaks. Other items get an optional
        // excerpt, the main link and an optional secondary link.
        if (item.isSection) {
            stringBuilder.append(buildShareText(context, item, itemSourceUrl, "<br />"))
        } else {
            val detailHTMLStripped = item.strippedExcerptText
            var excerpt = if (detailHTMLStripped != null) detailHTMLStripped.trim() else null
            excerpt = excerpt?.let { RxUtils.stripHtml(it) }
            if (excerpt != null) {
                // An excerpt longer than 300 characters keeps its first 299, wrapped in the
                // ellipsized_text format. For example, a 450-character excerpt becomes 299
                // characters plus whatever the format adds. An excerpt of 300 or fewer characters
                // is appended unchanged.
                val truncateTo = 300
                if (excerpt.length > truncateTo) {
                    excerpt = excerpt.substring(0, truncateTo - 1)
                    excerpt = context.getString(R.string.ellipsized_text, excerpt)
                    stringBuilder.append(excerpt)
                } else {
                    stringBuilder.append(excerpt)
                }
                stringBuilder.append("<br />")
                stringBuilder.append("<br />")
            }
            // Main link
            stringBuilder.append(context.getString(R.string.view_article_flipboard))
            stringBuilder.append("<br />")
            // The same URL is passed as both format arguments of html_anchor_element.
            stringBuilder.append(context.getString(R.string.html_anchor_element, itemSourceUrl, itemSourceUrl))
            // Secondary link
            if (itemFlipboardPreviewShortUrl != null) {
                stringBuilder.append("<br />")
                stringBuilder.append("<br />")
                stringBuilder.append(context.getString(R.string.view_article_more_flipboard))
                stringBuilder.append("<br />")
                stringBuilder.append(context.getString(R.string.html_anchor_element, itemFlipboardPreviewShortUrl, itemFlipboardPreviewShortUrl))
            }
        }

        // The download footer is appended for every item type, sections included.
        stringBuilder.append("<br />").append("<br />")
        var downloadLink: String? = null
        var feedSectionType: String? = null
        // feedSectionType is set only for sections; it prefers the section link's feed type and
        // falls back to the item's own. Non-sections therefore always reach the item download
        // link.
        if (item.isSection) {
            val feedSection: FeedSectionLink? = item.section
            feedSectionType = feedSection?.feedType ?: item.feedType
        }
        // Sections with the "bundle" feed type get the package download URL, and all other
        // sections get the magazine URL.
        if (feedSectionType == "bundle") {
            downloadLink = FlipboardManager.instance.appDownloadUrlForSharePackage
        } else if (item.isSection) {
            downloadLink = FlipboardManager.instance.appDownloadUrlForShareMagazine
        } else {
            downloadLink = FlipboardManager.instance.appDownloadUrlForShareItem
        }
        stringBuilder.append(context.getString(R.string.share_email_body_footer, downloadLink)).append("<br />")
        stringBuilder.append(downloadLink)
        bundle.putCharSequence(Intent.EXTRA_TEXT, HtmlCompat.fromHtml(stringBuilder.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY))
        return bundle
    }

    /**
     * The linebreak parameter lets the email path use "<br />" and the story path use "\n". For
     * example, a magazine with title T, description D and linebreak "\n" yields the check-out
     * text, a blank line, T, D, then the URL, each on its own line. A feed type not in the when
     * adds no check-out line.
     */
    private fun buildShareText(context: Context, item: FeedItem, itemUrl: String, linebreak: String): String {
        val stringBuilder = StringBuilder()
        val feedSection = item.section
        val feedTypeString: String? = feedSection?.feedType ?: item.feedType
        val checkOut = when (feedTypeString) {
            "magazine" -> context.getString(R.string.check_out_magazine)
            "topic" -> context.getString(R.string.check_out_topic)
            "bundle" -> context.getString(R.string.check_out_package)
            "profile" -> context.getString(R.string.check_out_profile)
            else -> null
        }
        if (checkOut != null) {
            stringBuilder.append(checkOut).append(linebreak).append(linebreak)
        }
        item.title?.trim()?.let { RxUtils.stripHtml(it) }?.let {
            stringBuilder.append(it).append(linebreak)
        }
        item.description?.trim()?.let { RxUtils.stripHtml(it) }?.let {
            stringBuilder.append(it).append(linebreak)
        }

        stringBuilder.append(itemUrl)
        return stringBuilder.toString()
    }

    /**
     * Returns null when sourceURL is missing or cannot be parsed as an HTTP URL, and share then
     * treats the section as unshareable. Other hosts come back in the parsed form produced by
     * HttpUrl.toString.
     */
    private fun buildTrackedSourceUrl(item: FeedItem): String? {
        val sourceUrl = item.sourceURL ?: return null
        val httpUrl = sourceUrl.toHttpUrlOrNull() ?: return null
        // A substring check, so any host containing "flipboard.com" gets the tracking parameters.
        val isFlipboardUrl = httpUrl.host.contains("flipboard.com")
        // A case-insensitive "auth/" prefix on the detail section's remote id switches utm_medium
        // to "curator_share". A missing link counts as false.
        val isAuthMagazine = item.getDetailSectionLink()?.remoteid?.startsWith("auth/", true) ?: false

        return if (isFlipboardUrl) {
            // setQueryParameter replaces any existing values for these keys instead of adding
            // duplicates.
            httpUrl.newBuilder()
                .setQueryParameter("from", "share")
                .setQueryParameter("utm_source", "flipboard")
                .setQueryParameter("utm_medium", if (isAuthMagazine) "curator_share" else "share")
                .toString()
        } else {
            httpUrl.toString()
        }
    }

    /**
     * Any result that is not ApiResult.Success, or a success without data, yields null instead of
     * throwing.
     */
    private suspend fun getShortUrlForItem(url: String, id: String? = null): String? = withContext(Dispatchers.IO) {
        val result = flapService.shortenItem(url, id).map { it.data }
        (result as? ApiResult.Success)?.value?.shortUrl
    }

    /**
     * Works like getShortUrlForItem, but shortens a section by its remote id, title and image.
     */
    private suspend fun getShortUrlForSection(remoteId: String, title: String, imageUrl: String?): String? = withContext(Dispatchers.IO) {
        val result = flapService.shortenSection(remoteId, title, imageUrl).map { it.data }
        (result as? ApiResult.Success)?.value?.shortUrl
    }

    // Short URLs for the item's source, the item on Flipboard and the context section.
    private suspend fun getShortUrls(item: FeedItem, contextSection: Section?): Triple<String?, String?, String?> {
        // When shortening fails, the raw sourceURL is used instead. So for items with a source
        // URL, the first slot is only null when sourceURL itself is null.
        val sourceItemShortUrl = item.sourceURL?.let {
            getShortUrlForItem(it) ?: item.sourceURL
        }
        // Shortened again with the item id, and has no fallback, so the email's secondary link is
        // omitted when this call fails. The three requests run one after another.
        val flipboardItemShortUrl = item.sourceURL?.let { getShortUrlForItem(it, item.getId()) }
        val flipboardPackageShortUrl = contextSection?.let { getShortUrlForSection(it.remoteId, it.title, it.imageUrl) }
        return Triple(sourceItemShortUrl, flipboardItemShortUrl, flipboardPackageShortUrl)
    }


    /**
     * Picks the first matching case: a section item uses the plain share text. Otherwise a topic,
     * a non-user-created generic package, or a non-user-created magazine context is used, each
     * only when the context short URL exists. Otherwise the no-section text is used. Each case
     * except the section case has a with-title variant when the stripped title is non-null.
     */
    private fun buildStoryBundle(context: Context, item: FeedItem, itemUrl: String,
                                 contextSection: Section?, contextSectionShortUrl: String?): Bundle {
        val bundle = Bundle()
        val itemTitle = item.title?.trim()?.let { RxUtils.stripHtml(it) }

        val body = when {
            item.isSection -> buildShareText(context, item, itemUrl, "\n")
            contextSectionShortUrl != null && contextSection != null && contextSection.isTopic -> {
                if (itemTitle != null) context.getString(R.string.share_package_story_topic_with_title, itemTitle, itemUrl, contextSection.title, contextSectionShortUrl)
                else context.getString(R.string.share_package_story_topic, itemUrl, contextSection.title, contextSectionShortUrl)
            }
            contextSectionShortUrl != null && contextSection != null && contextSection.isGenericPackage && !contextSection.isUserCreated -> {
                if (itemTitle != null) context.getString(R.string.share_package_story_generic_with_title, itemTitle, itemUrl, contextSection.title, contextSectionShortUrl)
                else context.getString(R.string.share_package_story_generic, itemUrl, contextSection.title, contextSectionShortUrl)
            }
            contextSectionShortUrl != null && contextSection != null && contextSection.isMagazine && !contextSection.isUserCreated -> {
                if (itemTitle != null) context.getString(R.string.share_package_story_magazine_with_title, itemTitle, itemUrl, contextSection.title, contextSectionShortUrl)
                else context.getString(R.string.share_package_story_magazine, itemUrl, contextSection.title, contextSectionShortUrl)
            }
            else -> {
                if (itemTitle != null) context.getString(R.string.share_package_story_no_section_with_title, itemTitle, itemUrl)
                else context.getString(R.string.share_package_story_no_section, itemUrl)
            }
        }

        bundle.putString(Intent.EXTRA_TEXT, body)
        // The same body also goes under "sms_body", the extra that SMS apps read for the message
        // text.
        bundle.putString("sms_body", body)
        return bundle
    }

    /**
     * Share Section or FeedItem externally.
     *
     * @param context Context for invoking the intent chooser
     * @param item FeedItem to share/ Section
     * @param contextSection Section metadata (ie. the Magazine that Item is in)
     * @param navFrom The channel through which the Item to share was accessed
     * @param isNavFromItemPromoted Item is a sponsored ad item?
     *
     */
    suspend fun share(
        context: Context,
        item: FeedItem,
        contextSection: Section?,
        navFrom: String,
        isNavFromItemPromoted: Boolean
    ) {
        // The event is submitted before any URL work, so a tap is logged even when sharing then
        // fails.
        UsageEventFactory.create(
            if (item.isSection) UsageEvent.EventCategory.section else UsageEvent.EventCategory.item,
            UsageEvent.EventAction.tap_share, contextSection, item, null
        ).apply {
            set(UsageEvent.CommonEventData.nav_from, navFrom)
        }.submit()

        // Sections skip shortening, so their short-URL slots are null. Items get the shortened
        // source URL with the raw-URL fallback.
        val (url, flipboardItemShortUrl, flipboardPackageShortUrl) =
            if (item.isSection) Triple(buildTrackedSourceUrl(item), null, null) else getShortUrls(item, contextSection)

        // Null or blank URLs stop here with a toast, plus a report that carries the nav source and
        // the item as JSON. No chooser is shown.
        if (url.isNullOrBlank()) {
            ToastUtils.showToast(context, R.string.share_error_title)
            ErrorReporter.report(
                IllegalArgumentException("URL is null when trying to share"),
                "Opened from $navFrom\n\n${JsonUtils.toJson(item)}"
            )
        } else {
            // Every share uses this fixed request code with FLAG_UPDATE_CURRENT. The same
            // PendingIntent is reused and its extras are replaced by the latest item and section.
            val requestCode = 2025
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                ShareResultReceiver.createIntent(
                    context = context,
                    contextSection = contextSection,
                    item = item,
                    isNavFromItemPromoted = isNavFromItemPromoted,
                    navFrom = navFrom
                ),
                PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT, true)
            )

            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                // replaceExtras replaces all existing extras with the plain-text bundle.
                replaceExtras(buildPlainTextBundle(item, url))
            }

            // Puts ShareIntentExtras in scope so its chooserIntent can be called on sendIntent.
            // The messaging and email targets get their own bundles, and the result intent sender
            // reports the chosen target.
            val resultIntent = with(ShareIntentExtras) {
                sendIntent.chooserIntent(
                    context,
                    pendingIntent.intentSender,
                    messageExtras = buildStoryBundle(context, item, url, contextSection, flipboardPackageShortUrl),
                    emailExtras = buildEmailBundle(context, item, url, flipboardItemShortUrl)
                )
            }
            context.startActivity(resultIntent)
        }
    }

    suspend fun shareSection(
        context: Context,
        section: Section,
        contextSection: Section?,
        navFrom: String,
        isNavFromItemPromoted: Boolean
    ) {
        val item = FeedItem().apply {
            // The remote id is built into the id, so each section gets its own synthetic id.
            id = "synthetic-share-section-${section.remoteId}"
            type = "section"
            // When nglFeedConfig is present, the feed type is forced to "bundle". That selects the
            // package check-out text and the package download link in the email.
            feedType = if (section.nglFeedConfig != null) "bundle" else section.feedType
            title = section.title
            // Prefers the nglFeedConfig header description over the section metadata description.
            // The section link below repeats the same values.
            description = section.nglFeedConfig?.headerDescription ?: section.metadata.description
            // This source URL is what buildTrackedSourceUrl turns into the shared link. If it is
            // null, share shows the error toast.
            sourceURL = section.sourceItem.sourceURL
            // One link mirrors the section's feed type, service, remote id, title, description,
            // image URL and source URL.
            sectionLinks = listOf(FeedSectionLink().apply {
                type = "link"
                feedType = if (section.nglFeedConfig != null) "bundle" else section.feedType
                service = section.service
                remoteid = section.remoteId
                title = section.title
                description = section.nglFeedConfig?.headerDescription ?: section.metadata.description
                image = Image(null, section.imageUrl)
                sourceURL = section.sourceItem.sourceURL
            })
        }
        share(context, item, contextSection, navFrom, isNavFromItemPromoted)
    }
}
