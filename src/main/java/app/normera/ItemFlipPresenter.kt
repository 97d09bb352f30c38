/*
 * Runs the screen that flips a link, page or image into a magazine, from the incoming intent to
 * the finished activity. fromIntent reads the intent's extras, decides a content type and asset
 * link, and seeds three activity-scoped view models; it returns null, after a toast, when there is
 * nothing to flip. ContentView then draws whichever screen FlipViewModel's state names, sends
 * every back press through handleOnBackPressed, and turns UI callbacks into view model calls.
 * Launchers registered in the constructor feed camera, gallery and completion-screen results back
 * into those view models. A flip ends in onComplete, which finishes the activity on success or
 * shows a connectivity-dependent error, and the companion also builds the intents that open this
 * flow.
 */
package app.normera

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.webkit.URLUtil
import androidx.activity.compose.BackHandler
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.core.content.IntentCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.flipboard.composeBridge.ComposeBridgeActivity
import com.flipboard.composeBridge.ComposeBridgePresenter
import com.flipboard.composeBridge.ComposeBridgeType
import com.flipboard.data.models.Magazine
import creation.FlipCompleteActivity
import dialog.ConfirmDialog
import flipboard.activities.AccountLoginActivity
import flipboard.activities.BaseActivity
import flipboard.activities.LoginOptions
import flipboard.core.R
import flipboard.model.FeedItem
import flipboard.service.Section
import mentions.MentionViewModel
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import shareintent.ShareIntentExtras
import utilities.ToastUtils
import flipboard.toolbox.usage.UsageEventFactory
import util.Flap
import util.UrlUtil

/**
 * The constructor registers activity result launchers, so under the AndroidX rule an instance must
 * be created before the activity reaches STARTED, or registration throws.
 */
class ItemFlipPresenter(private val activity: BaseActivity) : ComposeBridgePresenter {
    /**
     * viewModels scopes each view model to the activity and creates it lazily on first access, so
     * these instances are shared with anything else on the same activity that asks for the same
     * type.
     */
    private val flipViewModel by activity.viewModels<FlipViewModel>()
    private val normeRaViewModel by activity.viewModels<NormeRaViewModel>()
    private val mentionsViewModel by activity.viewModels<MentionViewModel>()

    /**
     * Assigned once in init and never replaced; each launcher's callback is the only path by which
     * its result reaches the view models.
     */
    private val imagePickerLauncher: ActivityResultLauncher<Uri>
    private val galleryLauncher: ActivityResultLauncher<String>
    private val normeRaLauncher: ActivityResultLauncher<Intent>

    init {
        // TakePicture reports only a success flag, so the target uri is read back from
        // flipViewModel, where startCameraAction stored it. On success it is processed with the
        // delay flag and then cleared; cancel or failure clears the status. If no uri is stored, a
        // success does nothing.
        imagePickerLauncher = activity.registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            if (success) {
                flipViewModel.imageUri()?.let {
                    processImage(it, true)
                    flipViewModel.setImageUri(null)
                }
            } else {
                flipViewModel.clearStatus()
            }
        }
        // GetContent yields null when the picker is dismissed, and that case is ignored; a picked
        // image is processed without the delay flag.
        galleryLauncher = activity.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let { processImage(it) }
        }
        // The completion screen started by showCompletion returns here, so whatever it reports is
        // handled by onMagazineResult.
        normeRaLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ::onMagazineResult,
        )
    }

    /**
     * On every resume, reloadMagazines is handed to flipViewModel.onResume as a callback, so
     * whether the magazine list actually reloads is decided by the view model.
     */
    override fun lifecycleObserver(): DefaultLifecycleObserver {
        return object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                flipViewModel.onResume(normeRaViewModel::reloadMagazines)
            }
        }
    }

    /**
     * screen and isWorking are collected as state and recompose the UI when they change.
     * finishOnAdd and showMagazineSelectionModal are read once through remember with no keys, so
     * later changes in the view model are not picked up while this composition lives.
     */
    @Composable
    @Suppress("CyclomaticComplexMethod")
    override fun ContentView() {
        val keyboardController = LocalSoftwareKeyboardController.current
        val screen by flipViewModel.mutableState().collectAsState()
        val isWorking by flipViewModel.isWorking.collectAsState()

        val finishOnAdd = remember { flipViewModel.closedMagazineState() }
        val showMagazineSelectionModal = remember { flipViewModel.showMagazineSelectionState() }

        // Two layout modes: without the modal flag a single Crossfade swaps whole screens over 600
        // ms; with it, each screen has its own AnimatedVisibility.
        if (!showMagazineSelectionModal) {
            Crossfade(
                targetState = screen,
                animationSpec = tween(600),
                label = "item flip content animation",
            ) { targetScreen ->
                when (targetScreen) {
                    FlipViewModel.Screen.SelectMagazines -> SelectMagazine(::handleOnBackPressed)

                    // SelectContent and AddCaption share one composable; the caption field shows
                    // only on AddCaption, the action is hidden when finishOnAdd is true, and back
                    // hides the soft keyboard before navigating.
                    FlipViewModel.Screen.SelectContent, FlipViewModel.Screen.AddCaption -> SelectFlipContent(
                        showCaptionInput = targetScreen == FlipViewModel.Screen.AddCaption,
                        showAction = !finishOnAdd,
                        isWorking = isWorking,
                        onBackPressed = {
                            keyboardController?.hide()
                            handleOnBackPressed()
                        },
                    )

                    // Back from the URL screen goes straight to handleOnBackPressed, without
                    // hiding the keyboard first.
                    FlipViewModel.Screen.SelectUrl -> SelectUrlContent(::handleOnBackPressed)
                }
            }
        } else {
            // Each screen animates in and out on its own instead of crossfading
            AnimatedVisibility(
                visible = screen == FlipViewModel.Screen.SelectMagazines,
                enter = fadeIn(animationSpec = tween(600)),
                exit = fadeOut(animationSpec = tween(600)),
            ) {
                SelectMagazine(::handleOnBackPressed)
            }
            // Stays visible across both SelectContent and AddCaption, so moving between them does
            // not remove the content. The enter and exit animations are chosen from the current
            // screen: SelectContent only fades, while AddCaption also slides by a full content
            // height, since the offset lambda returns its own argument, the measured height.
            AnimatedVisibility(
                visible = screen == FlipViewModel.Screen.SelectContent ||
                    screen == FlipViewModel.Screen.AddCaption,
                enter = if (screen == FlipViewModel.Screen.SelectContent) {
                    fadeIn(animationSpec = tween(600))
                } else {
                    // initialOffsetY { it } starts the content one full height below its place, so
                    // a 400 px tall panel starts 400 px down and slides up as it fades in.
                    slideInVertically(
                        animationSpec = tween(600),
                        initialOffsetY = { it }
                    ) + fadeIn(animationSpec = tween(600))
                },
                exit = if (screen == FlipViewModel.Screen.SelectContent) {
                    fadeOut(animationSpec = tween(600))
                } else {
                    // Mirror of the enter path: the content moves down by its full height while
                    // fading out.
                    slideOutVertically(
                        animationSpec = tween(600),
                        targetOffsetY = { it }
                    ) + fadeOut(animationSpec = tween(600))
                },
            ) {
                SelectFlipContent(
                    showCaptionInput = screen == FlipViewModel.Screen.AddCaption,
                    showAction = !finishOnAdd,
                    isWorking = isWorking,
                    onBackPressed = {
                        keyboardController?.hide()
                        handleOnBackPressed()
                    },
                )
            }
            AnimatedVisibility(
                visible = screen == FlipViewModel.Screen.SelectUrl,
                enter = fadeIn(animationSpec = tween(600)),
                exit = fadeOut(animationSpec = tween(600)),
            ) {
                SelectUrlContent(::handleOnBackPressed)
            }
        }

        // Placed after the screen block so the resend-email dialog draws over whichever screen is
        // shown.
        showResendEmailDialog()

        // System back finishes the activity on the root screen and otherwise returns to it.
        BackHandler { handleOnBackPressed() }
    }

    /**
     * Arguments go to FlipContentScreen by position, so their order must match that function's
     * parameter list; reordering either side silently swaps values of the same type.
     */
    @Composable
    private fun SelectFlipContent(
        showCaptionInput: Boolean,
        showAction: Boolean,
        isWorking: Boolean,
        onBackPressed: () -> Unit,
    ) {
        val keyboardController = LocalSoftwareKeyboardController.current
        val page by flipViewModel.currentPage().collectAsState()
        val suggestions = mentionsViewModel.suggestions
        val message = mentionsViewModel.inputState.value

        FlipContentScreen(
            page,
            flipViewModel.targetServiceId(),
            showCaptionInput,
            flipViewModel.canFlip(message),
            flipViewModel.isReflipViaShare(activity),
            mentionsViewModel.showTooltip(),
            flipViewModel.profileName(),
            flipViewModel.avatarForService("flipboard"),
            suggestions,
            showAction,
            isWorking,
            { captionPlaceHolder(showCaptionInput) },
            mentionsViewModel.textFieldValue,
            message,
            {
                // Forwards the new value to the mentions view model and hands the same value back
                // unchanged to the screen.
                mentionsViewModel.onTextFieldValueChange(it)
                it
            },
            { mention -> mentionsViewModel.addMention(mention, false) },
            {
                // Skips a second submit while the previous one is still marked as submitting, so
                // repeated taps don't queue duplicate submissions.
                if (!message.isSubmitting) {
                    mentionsViewModel.submitInput()
                }
            },
            ::startGalleryAction,
            ::startCameraAction,
            flipViewModel::onAddFromLinkClicked,
            onBackPressed,
            flipViewModel::clearStatus,
            {
                // The primary action does two jobs. Outside caption mode it flips into the
                // currently selected magazine with the current message and reports to onComplete.
                // In caption mode it hides the keyboard and confirms the caption, and it saves
                // through the mentions view model only when the caption text is blank.
                if (!showCaptionInput) {
                    flipViewModel.performFlip(
                        magazine = normeRaViewModel.selectedMagazine,
                        message = message,
                        onFlipFinished = ::onComplete
                    )
                } else {
                    keyboardController?.hide()
                    flipViewModel.confirmCaption()
                    if (message.text.isBlank()) {
                        mentionsViewModel.performSave()
                    }
                }
            },
        )
    }

    /**
     * The magazine list is collected as state; search, sort, selection, login, done, retry and
     * back are wired to the handlers below.
     */
    @Composable
    private fun SelectMagazine(onBackPressed: () -> Unit) {
        val magazines by normeRaViewModel.magazines.collectAsState()
        val inputState = mentionsViewModel.inputState.value

        MagazineSelectionScreen(
            normeRaViewModel.getSortType(),
            magazines,
            flipViewModel.profileName(),
            flipViewModel.avatarForService("flipboard"),
            inputState,
            normeRaViewModel::updateSearchQuery,
            normeRaViewModel::updateSortType,
            ::onMagazineSelected,
            ::onLoginClicked,
            ::onDoneClicked,
            ::onRetryClicked,
            onBackPressed
        )
    }

    @Composable
    private fun SelectUrlContent(onBackPressed: () -> Unit) {
        UrlSelectionDialog(
            flipViewModel::onWebsiteSelectionComplete,
            onBackPressed
        )
    }

    /**
     * A magazine that allows automatic sharing is flipped into at once with the current message;
     * otherwise only a warning dialog is shown for it, and no flip starts here.
     */
    private fun onMagazineSelected(magazine: Magazine) {
        if (flipViewModel.canAutoShareToMagazine(magazine)) {
            flipViewModel.performFlip(
                magazine = magazine,
                message = mentionsViewModel.inputState.value,
                onFlipFinished = ::onComplete
            )
        } else {
            flipViewModel.showWarningDialog(magazine)
        }
    }

    /**
     * The magazine lists are reloaded on every result, including cancel. A flip happens only when a
     * returned id resolves to a known magazine.
     */
    private fun onMagazineResult(result: ActivityResult) {
        normeRaViewModel.reloadMagazines()
        // The id is read from the "magazine_id" extra; a missing extra or an id that matches no
        // magazine ends silently after the reload.
        result.data?.getStringExtra("magazine_id")?.let { id ->
            normeRaViewModel.findMagazineByRemoteId(id)?.let {
                flipViewModel.performFlip(
                    magazine = it,
                    message = mentionsViewModel.inputState.value,
                    onFlipFinished = ::onComplete
                )
            }
        }
    }

    /**
     * A logged-in user goes straight to the completion screen. Otherwise login runs first, and the
     * completion screen opens only on a successful login; a failed or cancelled login leaves this
     * screen as it was.
     */
    private fun onLoginClicked() {
        if (!Flap.isLoggedIn()) {
            AccountLoginActivity.launchForResultAndroid(
                activity,
                flipViewModel.getReferrer(),
                LoginOptions(null),
            ) { loginResult ->
                if (loginResult.loginSuccessful) {
                    showCompletion()
                }
            }
        } else {
            showCompletion()
        }
    }

    private fun onDoneClicked() {
        flipViewModel.clearErrors()
    }

    /**
     * Retry re-runs the same save that a blank caption triggers in SelectFlipContent.
     */
    private fun onRetryClicked() {
        mentionsViewModel.performSave()
    }

    /**
     * Precedence: caption mode wins, then any target service other than the default id gets the
     * formatted "post on service" text, and otherwise there is no placeholder. For example, a
     * target service "x" outside caption mode yields that format filled with getServiceName().
     */
    private fun captionPlaceHolder(showCaptionInput: Boolean): String? {
        return when {
            showCaptionInput -> activity.getString(R.string.flip_compose_caption_placeholder_with_image_text)
            flipViewModel.targetServiceId() != "flipboard" -> activity.getString(
                R.string.social_action_post_on_service_format,
                flipViewModel.getServiceName(),
            )

            else -> null
        }
    }

    /**
     * Shared by system back and every on-screen back button: on the root screen it finishes the
     * activity, and anywhere else it steps back one screen in flipViewModel.
     */
    private fun handleOnBackPressed() {
        if (flipViewModel.isRootScreenShown()) {
            activity.finish()
        } else {
            flipViewModel.showPreviousScreen()
        }
    }

    /**
     * Any error shows the network error toast and keeps the activity open so the user can try
     * again. Success finishes the activity, with a confirmation toast first only when a magazine
     * title is known; a null title with no error just finishes.
     */
    private fun onComplete(magazineTitle: String?, throwable: Throwable?) {
        if (throwable != null) {
            showNetworkError()
        } else {
            if (magazineTitle != null) {
                ToastUtils.showMessage(
                    activity,
                    activity.getString(R.string.flipped_into_format, magazineTitle),
                )
            }
            activity.finish()
        }
    }

    /**
     * Routed through normeRaLauncher so the completion screen's result reaches
     * onMagazineResult.
     */
    private fun showCompletion() {
        // Passes false, the referrer and the target section id, which is null when no target
        // section is set.
        normeRaLauncher.launch(
            FlipCompleteActivity.newInstance(
                activity,
                false,
                flipViewModel.getReferrer(),
                flipViewModel.targetSection()?.sectionId,
            ),
        )
    }

    /**
     * The uri is built and stored before the camera starts because the TakePicture callback
     * receives no uri; when buildImageUri returns null the camera is not launched at all.
     */
    private fun startCameraAction() {
        flipViewModel.buildImageUri(activity)?.let {
            flipViewModel.setImageUri(it)
            imagePickerLauncher.launch(it)
        }
    }

    private fun startGalleryAction() {
        // The MIME filter limits the picker to images of any subtype.
        galleryLauncher.launch("image/*")
    }

    /**
     * The delay flag defaults to false, and only the camera callback passes true.
     */
    private fun processImage(imageUri: Uri, enableProcessDelay: Boolean = false) {
        flipViewModel.setImageUrlOrPath(
            activity = activity,
            imageUri = imageUri,
            enableProcessDelay = enableProcessDelay,
            onProcessFinished = ::onImageProcessed,
        )
    }

    /**
     * Only failures are surfaced here; a successful processing run shows nothing from this
     * presenter.
     */
    private fun onImageProcessed(error: Throwable?) {
        if (error != null) {
            showNetworkError()
        }
    }

    /**
     * activeNetworkInfo needs the network-state permission, and the annotation only silences the
     * lint check for it. Choice of message: no active network means offline, an active and
     * connected network means a generic error, and an active but unconnected network also means
     * offline.
     */
    @SuppressLint("MissingPermission")
    private fun showNetworkError() {
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        val message = when {
            activeNetwork == null -> R.string.flip_error_offline
            activeNetwork.isConnected -> R.string.flip_error_generic
            else -> R.string.flip_error_offline
        }
        ToastUtils.showError(activity, message)
    }

    /**
     * Visibility is read from flipViewModel on each recomposition. Resend hides the dialog before
     * requesting the email, cancel only hides it, and a null email address is shown as an empty
     * string in the message.
     */
    @Composable
    private fun showResendEmailDialog() {
        AnimatedVisibility(
            visible = flipViewModel.isResendEmailDialogVisible(),
        ) {
            ConfirmDialog(
                onPositiveClick = {
                    flipViewModel.setResendEmailDialogVisible(false)
                    flipViewModel.resendConfirmationEmail()
                },
                positiveText = stringResource(R.string.verify_email_resend_email_button),
                onNegativeClick = { flipViewModel.setResendEmailDialogVisible(false) },
                negativeText = stringResource(R.string.cancel_button),
                snackbarHost = {},
                snackBarContent = {
                    Text(
                        stringResource(
                            R.string.confirm_email_follow_up_completion_alert_message,
                            flipViewModel.emailAddress() ?: "",
                        ),
                    )
                },
            )
        }
    }

    companion object {
        /**
         * Returns a ready presenter, or null after showing a generic error toast when the intent
         * carries nothing to flip; callers must handle the null.
         */
        fun fromIntent(
            activity: BaseActivity,
            intent: Intent
        ): ItemFlipPresenter? {
            val isNewComposeItem = intent.getBooleanExtra("isNewComposeItem", false)
            val referenceLink = intent.getStringExtra("referenceLink")
            // IntentCompat reads the typed parcelable in a way that works across platform
            // versions; the uri is kept as a string for the image checks below.
            val imageUri = IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)
            val imageUrl = imageUri?.toString()
            val text = intent.getStringExtra(Intent.EXTRA_TEXT)

            var pageUrl: String? = null
            var shareUrl: String? = null
            // UrlUtil.extractUrl pulls a URL out of the trimmed text, and toHttpUrlOrNull gives
            // null for anything that is not a valid http or https URL, so plain text without a
            // link leaves both variables null.
            if (text != null) {
                val sharedUrl = UrlUtil.extractUrl(text.trim())?.toHttpUrlOrNull()
                // A share link is recognised only by an exact host match plus a path prefix taken
                // from resources; anything else is treated as an ordinary page link.
                if (sharedUrl != null &&
                    sharedUrl.host == "share.app.example" &&
                    sharedUrl.encodedPath.startsWith(activity.getString(R.string.share_link_path_prefix))
                ) {
                    // Share links carry the original article address in their "url" parameter
                    pageUrl = sharedUrl.queryParameter("url")
                    // The full share link is kept so that it later takes precedence over the
                    // referUrl extra.
                    shareUrl = sharedUrl.toString()
                } else {
                    // Any other text yields the parsed URL, or null when no valid link was found.
                    pageUrl = sharedUrl?.toString()
                }
            }

            // Bails out only when every source is empty: not a new compose item, no reference
            // link, no stream image and no page URL.
            if (!isNewComposeItem &&
                referenceLink == null &&
                imageUrl == null &&
                pageUrl == null
            ) {
                ToastUtils.showMessageRes(activity, R.string.flip_error_generic)
                return null
            }

            // Content type precedence: an image needs both a stream uri and an intent type
            // starting with "image", so a stream uri with type "text/plain" falls through to the
            // page URL as "post". Only then are the itemType and referenceLink extras used, and
            // both may be null.
            val contentType: String?
            val assetLink: String?
            if (imageUrl != null && intent.type?.startsWith("image") == true) {
                contentType = "image"
                assetLink = imageUrl
            } else if (pageUrl != null) {
                contentType = "post"
                assetLink = pageUrl
            } else {
                contentType = intent.getStringExtra("itemType")
                assetLink = intent.getStringExtra("referenceLink")
            }

            // A usage event is submitted only when the intent names no origin; the same case later
            // defaults navFrom to "other_app".
            val navFrom = ShareIntentExtras.getNavFrom(intent)

            if (navFrom == null) {
                UsageEventFactory.createFlipEvent(null, null, "other_app").submit()
            }

            // The presenter, and with it the result launchers, is created only after the intent
            // has passed the checks above.
            val presenter = ItemFlipPresenter(activity)
            val section = ShareIntentExtras.getSection(intent)
            presenter.flipViewModel.setTargetSection(section)
            presenter.flipViewModel.setOrigin(ShareIntentExtras.originSectionFromIntent(intent))
            presenter.flipViewModel.setNavFrom(navFrom ?: "other_app")
            presenter.flipViewModel.setIsNavFromItemPromoted(intent.getBooleanExtra("isNavFromItemPromoted", false))
            // A recognised share link overrides any referUrl extra.
            presenter.flipViewModel.setReferUrl(shareUrl ?: intent.getStringExtra("referUrl"))

            // Any asset link marks the item as newly composed. Network URLs (http or https per
            // URLUtil) go to setUrl with the item metadata extras; anything else, such as a
            // content uri from the shared stream, is parsed and processed as an image. dateCreated
            // falls back to Long.MIN_VALUE when the extra is absent.
            assetLink?.let {
                presenter.flipViewModel.setIsNewComposeItem(true)
                if (URLUtil.isNetworkUrl(it)) {
                    presenter.flipViewModel.setUrl(
                        assetLink = it,
                        imageUrl = intent.getStringExtra("itemThumbnail"),
                        articleTitle = intent.getStringExtra("itemTitle"),
                        attributionAvatar = intent.getStringExtra("flipAttributionAvatar"),
                        attributionName = intent.getStringExtra("flipAttributionName"),
                        publisherName = intent.getStringExtra("itemAttributionName"),
                        itemType = contentType,
                        itemText = intent.getStringExtra("itemText"),
                        itemSocialId = intent.getStringExtra("itemSocialId"),
                        itemService = intent.getStringExtra("itemService"),
                        dateCreated = intent.getLongExtra("dateCreated", Long.MIN_VALUE),
                    )
                } else {
                    presenter.processImage(Uri.parse(it))
                }
            }

            val preSelectedMagazine = intent.getStringExtra("selectedMagazineId")

            // allowFlipIntoOriginSection defaults to true when the extra is absent; the
            // preselected magazine id may be null.
            presenter.normeRaViewModel.initialize(
                preselectedMagazineId = preSelectedMagazine,
                originSectionId = section?.sectionId,
                allowFlipIntoOriginSection = intent.getBooleanExtra("allowFlipIntoOriginSection", true),
            )

            // A missing extra falls back to the default service id, the same literal that
            // captionPlaceHolder and the avatar lookups compare against; the chosen id also
            // filters mention suggestions.
            val targetServiceId = intent.getStringExtra("targetServiceId") ?: "flipboard"
            presenter.flipViewModel.setTargetServiceId(targetServiceId)

            // Magazine selection is skipped only when the extra is explicitly true.
            if (intent.getBooleanExtra("skipMagazineSelection", false)) {
                presenter.flipViewModel.skipMagazineSelection()
            }

            presenter.mentionsViewModel.filterService(targetServiceId)
            return presenter
        }

        /**
         * Builds an intent shaped like an external text share: the URL travels in EXTRA_TEXT, so
         * fromIntent parses it like any shared text, and the text/plain type means it can never be
         * taken as an image.
         */
        fun createShareIntent(
            context: Context,
            url: String,
            section: Section?,
            navFrom: String,
            referUrl: String?,
        ): Intent {
            return ComposeBridgeActivity.createIntent(
                context,
                ComposeBridgeType.ItemFlip,
            ).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, url)
                putExtra("referUrl", referUrl)

                ShareIntentExtras.putSection(this, section)
                ShareIntentExtras.putNavFrom(this, navFrom)
            }
        }

        /**
         * Creates an intent that flips into the given section without a magazine selection step.
         */
        fun createFromSectionIntent(
            context: Context,
            fromSection: Section,
            navFrom: String,
        ): Intent {
            return ComposeBridgeActivity.createIntent(
                context,
                ComposeBridgeType.ItemFlip,
            ).apply {
                ShareIntentExtras.putSection(this, fromSection)
                ShareIntentExtras.putNavFrom(this, navFrom)

                // isNewComposeItem keeps fromIntent from rejecting this intent even though it
                // carries no link or image, and the section id becomes the preselected magazine.
                putExtra("isNewComposeItem", true)
                putExtra("skipMagazineSelection", true)
                putExtra("targetServiceId", fromSection.service) // Default to target service being the magazine's service
                putExtra("selectedMagazineId", fromSection.sectionId)
            }
        }

        /**
         * Creates an intent to reflip the given item.
         */
        fun createReflipIntent(
            context: Context,
            fromSection: Section?,
            reflipItem: FeedItem,
            isNavFromItemPromoted: Boolean,
            referenceLink: String?,
            targetServiceId: String?,
            skipMagazineSelection: Boolean,
            itemThumbnail: String?,
            itemTitle: String?,
            flipAttributionAvatar: String?,
            flipAttributionName: String?,
            itemAttributionName: String?,
            itemType: String?,
            itemText: String?,
            itemSocialId: String?,
            service: String?,
            dateCreated: Long,
            navFrom: String,
        ): Intent = ComposeBridgeActivity.createIntent(
            context,
            ComposeBridgeType.ItemFlip,
        ).apply {
            ShareIntentExtras.putSection(this, fromSection)
            ShareIntentExtras.putReflipItem(this, reflipItem)
            ShareIntentExtras.putNavFrom(this, navFrom)

            // Flipping into the origin section is disallowed only when its service equals the
            // default id; a null section makes the comparison true, so it stays allowed.
            putExtra(
                "allowFlipIntoOriginSection",
                fromSection?.service != "flipboard",
            )
            putExtra(
                "skipMagazineSelection",
                skipMagazineSelection
            )
            putExtra("isNavFromItemPromoted", isNavFromItemPromoted)

            // Null arguments are stored as null extras, which getStringExtra reads back as null,
            // so fromIntent's defaults still apply, for example the default target service id.
            putExtra("targetServiceId", targetServiceId)
            putExtra("referenceLink", referenceLink)
            putExtra("itemThumbnail", itemThumbnail)
            putExtra("itemTitle", itemTitle)
            putExtra("flipAttributionAvatar", flipAttributionAvatar)
            putExtra("flipAttributionName", flipAttributionName)
            putExtra("itemAttributionName", itemAttributionName)
            putExtra("itemType", itemType)
            putExtra("itemText", itemText)
            putExtra("itemSocialId", itemSocialId)
            putExtra("itemService", service)
            // dateCreated is always stored, so fromIntent's Long.MIN_VALUE fallback never applies
            // to reflip intents.
            putExtra("dateCreated", dateCreated)
        }
    }
}
