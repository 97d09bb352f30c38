/*
 * Holds the state of the flip flow and runs its network work. The current step lives in the screen
 * flow, which starts at SelectContent and returns there after the picker, the link dialog or the
 * caption. The content to flip lives in page, and working is true while a flip or an image upload
 * runs. The caller sets the target service, section, origin and referrer through setters.
 * performFlip then sends the page and caption to the chosen magazine. An unverified-email reply
 * keeps that magazine and raises the resend dialog, so a later flip reaches the same target.
 */
package app.normera

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import client.HttpClient
import client.MediaCache
import com.flipboard.data.models.Magazine
import com.flipboard.networking.FlipApi
import editor.CommentInputState
import flipboard.activities.BaseActivity
import flipboard.injection.DispatcherProvider
import flipboard.injection.MagazineListProvider
import flipboard.injection.TimeProvider
import flipboard.injection.ToastProvider
import flipboard.injection.UsageEventProvider
import flipboard.service.FlipboardManager
import flipboard.service.Section
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.NetworkClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import util.Flap

/**
 * State of the flip screens of [ItemFlipPresenter]: the screen shown, the content and target of
 * the flip, and the flip itself.
 */
class FlipViewModel(
    private val networkClient: NetworkClient,
    private val magazineListProvider: MagazineListProvider,
    private val tokenProvider: () -> String,
    private val toastProvider: ToastProvider,
    private val httpClient: HttpClient,
    private val usageEventProvider: UsageEventProvider,
    private val dispatcherProvider: DispatcherProvider,
    private val mediaCache: MediaCache,
    private val timeProvider: TimeProvider,
) : ViewModel() {

    /**
     * These are the steps of the flow. SelectContent is the root, and every back or done path
     * returns to it.
     */
    enum class Screen { SelectMagazines, SelectContent, SelectUrl, AddCaption }

    /**
     * Backs mutableState(); only this class writes it.
     */
    private val screen = MutableStateFlow(Screen.SelectContent)
    /**
     * True from the start of a flip or upload until its result arrives. While it is true, canFlip
     * is false, so a second flip is not offered.
     */
    private val working = MutableStateFlow(false)
    val isWorking: StateFlow<Boolean> = working
    private val page = MutableStateFlow<FlipPage?>(null)
    /**
     * Compose state rather than a flow, so a composable reading isResendEmailDialogVisible
     * recomposes when it changes.
     */
    private val resendEmailDialogVisible = mutableStateOf(false)

    private var imageUri: Uri? = null
    /**
     * Used by getServiceName; it stays "flipboard" until setTargetServiceId is called.
     */
    private var targetServiceId = "flipboard"
    private var targetSection: Section? = null
    private var origin: Section? = null
    private var navFrom: String? = null
    private var isNavFromItemPromoted = false
    private var referUrl: String? = null
    private var isNewComposeItem = false
    private var skipMagazineSelection = false
    /**
     * Set when the picker chose a magazine before there was content, or when the server asked for
     * email confirmation. performFlip falls back to it when called with a null magazine.
     */
    private var pickedMagazine: Magazine? = null
    /**
     * The address from the last unverified-email response, read by emailAddress for the resend
     * dialog.
     */
    private var email: String? = null

    fun mutableState(): StateFlow<Screen> = screen

    fun currentPage(): StateFlow<FlipPage?> = page

    fun imageUri(): Uri? = imageUri

    fun setImageUri(uri: Uri?) {
        imageUri = uri
    }

    fun clearStatus() {
        working.value = false
    }

    /** Reloads the signed-in user's magazine lists from the server, then calls [onMagazinesLoaded]. */
    fun onResume(onMagazinesLoaded: () -> Unit) {
        // Signed-out users get no refresh, and the callback is not called.
        if (!Flap.isLoggedIn()) return
        viewModelScope.launch {
            // A failed refresh is swallowed; the callback runs only on success.
            if (runCatching { magazineListProvider.refresh() }.isSuccess) onMagazinesLoaded()
        }
    }

    /** The flip screen stays open once content is added; it closes when the flip is done. */
    fun closedMagazineState(): Boolean = false

    /** The magazine picker is a step of its own unless the target magazine is given ([skipMagazineSelection]). */
    fun showMagazineSelectionState(): Boolean = !skipMagazineSelection

    /** The content step is the first screen; the others lead back to it. */
    fun isRootScreenShown(): Boolean = screen.value == Screen.SelectContent

    /** Back from the picker, the link dialog or the caption returns to the content step. */
    fun showPreviousScreen() {
        screen.value = Screen.SelectContent
    }

    fun targetServiceId(): String = targetServiceId

    fun setTargetServiceId(serviceId: String) {
        targetServiceId = serviceId
    }

    /**
     * Falls back to the raw service id when the config has no entry for it.
     */
    fun getServiceName(): String =
        FlipboardManager.instance.getConfigService(targetServiceId)?.displayName() ?: targetServiceId

    fun targetSection(): Section? = targetSection

    fun setTargetSection(section: Section?) {
        targetSection = section
    }

    fun setOrigin(origin: Section?) {
        this.origin = origin
    }

    fun getReferrer(): String? = navFrom

    fun setNavFrom(navFrom: String) {
        this.navFrom = navFrom
    }

    fun setIsNavFromItemPromoted(isNavFromItemPromoted: Boolean) {
        this.isNavFromItemPromoted = isNavFromItemPromoted
    }

    fun setReferUrl(referUrl: String?) {
        this.referUrl = referUrl
    }

    fun setIsNewComposeItem(isNewComposeItem: Boolean) {
        this.isNewComposeItem = isNewComposeItem
    }

    fun setUrl(
        assetLink: String,
        imageUrl: String?,
        articleTitle: String?,
        attributionAvatar: String?,
        attributionName: String?,
        publisherName: String?,
        itemType: String?,
        itemText: String?,
        itemSocialId: String?,
        itemService: String?,
        dateCreated: Long,
    ) {
        // A StateFlow re-emits only values unequal to the current one, so setting equal content
        // again does not notify currentPage() collectors.
        page.value = FlipPage(
            assetLink, imageUrl, articleTitle, attributionAvatar, attributionName, publisherName,
            itemType, itemText, itemSocialId, itemService, dateCreated,
        )
    }

    /** The target magazine is given: the picker step is skipped. */
    fun skipMagazineSelection() {
        // The flag is never reset here, so showMagazineSelectionState stays false for the rest of
        // this view model's life.
        skipMagazineSelection = true
        screen.value = Screen.SelectContent
    }

    /** Whether the content came from another app's share. */
    fun isReflipViaShare(activity: BaseActivity): Boolean = activity.intent.action == Intent.ACTION_SEND

    /** A flip needs something to flip: a page or a caption, and no flip already running. */
    fun canFlip(message: CommentInputState): Boolean =
        !working.value && (page.value != null || message.text.isNotBlank())

    fun profileName(): String? = FlipboardManager.instance.user.name

    fun avatarForService(service: String): String? = FlipboardManager.instance.getServiceIconUrl(service, null)

    /** A magazine picked while there is content to flip gets it at once. */
    fun canAutoShareToMagazine(magazine: Magazine): Boolean = page.value != null

    /** Nothing to flip yet: the magazine is kept and the content step opens to add something. */
    fun showWarningDialog(magazine: Magazine) {
        pickedMagazine = magazine
        screen.value = Screen.SelectContent
    }

    /**
     * Flips the content with the caption [message] into [magazine] (else the one picked before); with no magazine the
     * picker opens. A refused unconfirmed email opens the resend-email dialog; other failures go to [onFlipFinished].
     */
    fun performFlip(
        magazine: Magazine?,
        message: CommentInputState,
        onFlipFinished: (magazineTitle: String?, error: Throwable?) -> Unit,
    ) {
        // The target is chosen in this order: the argument, then the remembered magazine. With
        // neither, the picker opens and nothing is sent.
        val target = magazine ?: pickedMagazine ?: run {
            screen.value = Screen.SelectMagazines
            return
        }
        // The page is read before launch, so the flip sends the content as it was at the tap.
        val content = page.value
        // Set synchronously, so canFlip turns false before the coroutine starts.
        working.value = true
        viewModelScope.launch {
            // runCatching turns exceptions from the call into a failed result. A null page sends
            // null url, type, title and image along with the caption.
            val result = runCatching {
                api().flip(target.remoteId, content?.url, content?.itemType, content?.title, content?.imageUrl, message.text)
            }
            // Cleared before the response is handled, so the progress state ends on every outcome.
            working.value = false
            // A thrown exception is reported with a null title, and the coroutine ends here.
            val response = result.getOrElse { return@launch onFlipFinished(null, it) }
            when {
                response.isSuccess() -> onFlipFinished(target.title, null)
                // This case does not call onFlipFinished. It stores the email, keeps the target
                // and shows the resend dialog instead.
                response.code == EMAIL_UNVERIFIED -> {
                    email = response.email
                    pickedMagazine = target
                    resendEmailDialogVisible.value = true
                }
                else -> onFlipFinished(null, IOException(response.message))
            }
        }
    }

    /** The caption is done: back to the content step. */
    fun confirmCaption() {
        screen.value = Screen.SelectContent
    }

    /** Done on the picker: the pending status and dialog are dropped and the content step shows. */
    fun clearErrors() {
        working.value = false
        resendEmailDialogVisible.value = false
        screen.value = Screen.SelectContent
    }

    fun onAddFromLinkClicked() {
        screen.value = Screen.SelectUrl
    }

    /** The address typed in the link dialog becomes the page to flip. */
    fun onWebsiteSelectionComplete(url: String) {
        // A typed link carries only its url, with item type "post" and Long.MIN_VALUE as
        // dateCreated, the same dateCreated as uploaded images.
        setUrl(url, null, null, null, null, null, "post", null, null, null, Long.MIN_VALUE)
        screen.value = Screen.SelectContent
    }

    /** Where the camera writes its picture: a new file in the cache, shared through the app's file provider. */
    fun buildImageUri(activity: BaseActivity): Uri? = runCatching {
        // The file goes into a "flip" folder in the cache, created if missing. The millisecond
        // timestamp gives each capture a new name.
        val file = File(File(activity.cacheDir, "flip").apply { mkdirs() }, "camera-${System.currentTimeMillis()}.jpg")
        // The authority is the package name plus ".fileprovider". Any exception, such as
        // FileProvider rejecting a path outside its configured folders, makes the method return
        // null.
        FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
    }.getOrNull()

    /**
     * Uploads the image at [imageUri] (after a short wait for the camera to finish writing it when
     * [enableProcessDelay]); the uploaded image becomes the content and its caption step opens.
     */
    fun setImageUrlOrPath(
        activity: BaseActivity,
        imageUri: Uri,
        enableProcessDelay: Boolean,
        onProcessFinished: (Throwable?) -> Unit,
    ) {
        // Set before launch, so progress shows during the camera delay as well.
        working.value = true
        viewModelScope.launch {
            val result = runCatching {
                // PROCESS_DELAY_MS is 500 ms.
                if (enableProcessDelay) delay(PROCESS_DELAY_MS)
                // The read runs on the IO dispatcher and loads the whole image into memory. A null
                // stream from the resolver throws, which fails the result.
                val bytes = withContext(Dispatchers.IO) {
                    activity.contentResolver.openInputStream(imageUri)!!.use { it.readBytes() }
                }
                // The resolver's type is used, defaulting to "image/jpeg" when unknown. A type
                // that does not parse gives a body with no media type.
                val type = activity.contentResolver.getType(imageUri) ?: "image/jpeg"
                // A response without a url counts as a failure.
                api().uploadImage(bytes.toRequestBody(type.toMediaTypeOrNull())).url ?: throw IOException("No image URL")
            }
            working.value = false
            result.onSuccess {
                // The uploaded url serves as both the page url and its image url, with item type
                // "image".
                setUrl(it, it, null, null, null, null, "image", null, null, null, Long.MIN_VALUE)
                screen.value = Screen.AddCaption
            }
            // Runs after the state updates above: with null on success and with the exception on
            // failure.
            onProcessFinished(result.exceptionOrNull())
        }
    }

    fun isResendEmailDialogVisible(): Boolean = resendEmailDialogVisible.value

    fun setResendEmailDialogVisible(visible: Boolean) {
        resendEmailDialogVisible.value = visible
    }

    fun emailAddress(): String? = email

    /** Asks the server to send the confirmation email again. */
    fun resendConfirmationEmail() {
        // The result and any failure are discarded.
        viewModelScope.launch { runCatching { api().resendConfirmationEmail() } }
    }

    /**
     * A new FlipApi is created from the shared Retrofit on every call.
     */
    private fun api(): FlipApi = FlipboardManager.instance.retrofit().create(FlipApi::class.java)

    private companion object {
        const val EMAIL_UNVERIFIED = "email_unverified"
        const val PROCESS_DELAY_MS = 500L
    }
}
