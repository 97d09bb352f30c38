/*
 * A ViewModel that holds twelve dependencies set at construction and exposes no members. Because
 * its constructor takes arguments, the default ViewModelProvider factory cannot create it, so it
 * has to come from a factory that supplies all twelve. Everything it holds stays referenced until
 * its ViewModelStore is cleared.
 */
package commentary

import androidx.lifecycle.ViewModel
import client.HttpClient
import flipboard.injection.CommentPagingProvider
import flipboard.injection.CommentSectionSettingsProvider
import flipboard.injection.DateFormatProvider
import flipboard.injection.DispatcherProvider
import flipboard.injection.FeatureTogglesProvider
import flipboard.injection.LocaleProvider
import flipboard.injection.ReportReasonsProvider
import flipboard.injection.ResourcesProvider
import flipboard.injection.UserInfoProvider

class CommentSectionViewModel(
    private val commentsApi: CommentsApi,
    private val httpClient: HttpClient,
    private val commentRepository: CommentRepository,
    private val settingsProvider: CommentSectionSettingsProvider,
    private val dateFormatProvider: DateFormatProvider,
    private val pagingProvider: CommentPagingProvider,
    private val userInfoProvider: UserInfoProvider,
    private val dispatcherProvider: DispatcherProvider,
    private val reportReasonsProvider: ReportReasonsProvider,
    private val featureTogglesProvider: FeatureTogglesProvider,
    private val localeProvider: LocaleProvider,
    private val resourcesProvider: ResourcesProvider,
) : ViewModel()
