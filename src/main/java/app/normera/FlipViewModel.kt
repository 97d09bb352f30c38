package app.normera

import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import client.HttpClient
import client.MediaCache
import com.flipboard.data.models.Magazine
import editor.CommentInputState
import flipboard.activities.BaseActivity
import flipboard.injection.DispatcherProvider
import flipboard.injection.MagazineListProvider
import flipboard.injection.TimeProvider
import flipboard.injection.ToastProvider
import flipboard.injection.UsageEventProvider
import flipboard.service.Section
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import network.NetworkClient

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

    enum class Screen { SelectMagazines, SelectContent, SelectUrl, AddCaption }

    private val screen = MutableStateFlow(Screen.SelectMagazines)
    private val working = MutableStateFlow(false)
    val isWorking: StateFlow<Boolean> = working
    private val page = MutableStateFlow<FlipPage?>(null)
    private val resendEmailDialogVisible = mutableStateOf(false)

    private var imageUri: Uri? = null
    private var targetServiceId = "flipboard"
    private var targetSection: Section? = null
    private var origin: Section? = null
    private var navFrom: String? = null
    private var isNavFromItemPromoted = false
    private var referUrl: String? = null
    private var isNewComposeItem = false

    fun mutableState(): StateFlow<Screen> = screen

    fun currentPage(): StateFlow<FlipPage?> = page

    fun imageUri(): Uri? = imageUri

    fun setImageUri(uri: Uri?) {
        imageUri = uri
    }

    fun clearStatus() {
        working.value = false
    }

    fun onResume() {
        throw NotImplementedError("J7")
    }

    fun closedMagazineState(): Boolean = throw NotImplementedError("J7")

    fun showMagazineSelectionState(): Boolean = throw NotImplementedError("J7")

    fun isRootScreenShown(): Boolean = throw NotImplementedError("J7")

    fun targetServiceId(): String = targetServiceId

    fun setTargetServiceId(serviceId: String) {
        targetServiceId = serviceId
    }

    fun getServiceName(): String = throw NotImplementedError("J7")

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
        page.value = FlipPage(
            assetLink, imageUrl, articleTitle, attributionAvatar, attributionName, publisherName,
            itemType, itemText, itemSocialId, itemService, dateCreated,
        )
    }

    fun finish() {
        throw NotImplementedError("J8")
    }

    fun isReflipViaShare(activity: BaseActivity): Boolean = throw NotImplementedError("J8")

    /** A flip needs something to flip: a page or a caption, and no flip already running. */
    fun canFlip(message: CommentInputState): Boolean =
        !working.value && (page.value != null || message.text.isNotBlank())

    fun profileName(): String? = throw NotImplementedError("J7")

    fun avatarForService(service: String): String? = throw NotImplementedError("J7")

    fun canAutoShareToMagazine(magazine: Magazine): Boolean = throw NotImplementedError("J7")

    fun showWarningDialog(magazine: Magazine) {
        throw NotImplementedError("J7")
    }

    fun performFlip(
        magazine: Magazine?,
        message: CommentInputState,
        onFlipFinished: (magazineTitle: String?, error: Throwable?) -> Unit,
    ) {
        throw NotImplementedError("J7")
    }

    fun confirmCaption() {
        throw NotImplementedError("J7")
    }

    fun clearErrors() {
        throw NotImplementedError("J7")
    }

    fun onAddFromLinkClicked() {
        screen.value = Screen.SelectUrl
    }

    fun onWebsiteSelectionComplete(url: String) {
        throw NotImplementedError("J9")
    }

    fun buildImageUri(activity: BaseActivity): Uri? = throw NotImplementedError("J9")

    fun setImageUrlOrPath(
        activity: BaseActivity,
        imageUri: Uri,
        enableProcessDelay: Boolean,
        onProcessFinished: (Throwable?) -> Unit,
    ) {
        throw NotImplementedError("J9")
    }

    fun isResendEmailDialogVisible(): Boolean = resendEmailDialogVisible.value

    fun setResendEmailDialogVisible(visible: Boolean) {
        resendEmailDialogVisible.value = visible
    }

    fun emailAddress(): String? = throw NotImplementedError("J9")

    fun publish() {
        throw NotImplementedError("J9")
    }
}
