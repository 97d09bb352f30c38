/*
 * Renders the current step of the custom feed flow inside an AnimatedContent transition, picking
 * one branch per CustomFeedScreen value and handing the presenter's screen composables both
 * view-model state and the State-held sources, filters, RSS sources and ph given at construction.
 * User actions from each screen come back through private presenter extensions that navigate the
 * view model, add or remove sources and filters, or finish the activity. On Landing, a remembered
 * flag drives an animated pop-up drawn by ReviewBannerContent. The outer invoke only forwards to
 * the receiver-form invoke so the body runs with the AnimatedContentScope as receiver.
 */
package customfeed

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import customfeed.FeedSource
import customfeed.FilterSource
import customfeed.FilterType
import customfeed.CustomFeedScreen
import customfeed.ReviewBannerContent

@Suppress(
    "INAPPLICABLE_JVM_NAME",
    "NAME_SHADOWING",
    "NOTHING_TO_INLINE",
    "UNCHECKED_CAST",
    "UNUSED_PARAMETER",
    "UNUSED_VARIABLE"
)
/**
 * Acts as the AnimatedContent content lambda; the State fields are read through .value during
 * composition, so a change to any of them recomposes the screen that read it.
 */
internal class ContentStateRenderer(
    private val presenter: CustomFeedPresenter,
    private val sources: State<List<FeedSource>>,
    private val filters: State<List<FilterSource>>,
    private val rssSources: State<List<FeedSource>>,
    private val ph: State<String>
) : (AnimatedContentScope, CustomFeedScreen, Composer, Int) -> Unit {
  public override operator fun invoke(
    `$this$AnimatedContent`: AnimatedContentScope,
    screen: CustomFeedScreen,
    composer: Composer,
    changed: Int
  ) {
    `$this$AnimatedContent`.invoke(screen, composer, changed)
  }

  @JvmName("invokeScreen")
  public operator fun AnimatedContentScope.invoke(
    screen: CustomFeedScreen,
    `$composer`: Composer,
    `$changed`: Int
  ) {
    // Exactly one branch runs per composition, chosen by the screen value AnimatedContent is
    // currently showing or animating out.
    val content: @Composable () -> Unit = {
    when (screen) {
      CustomFeedScreen.Landing -> {
        val context = LocalContext.current
        val uiState by presenter.viewModel.landingUiState.collectAsState()
        // Keyed on feedFinished, so the presenter hears about the state on first composition and
        // whenever the saved flag flips, not on every other field change.
        LaunchedEffect(uiState.feedFinished) {
          presenter.onLandingUiStateChanged(uiState)
        }
        // remember keeps the dialog flag across Landing recompositions, but it is dropped when
        // Landing leaves composition, so returning to Landing starts with the dialog hidden.
        val showPopUpDialog = remember {
          mutableStateOf(false) 
        }
        presenter.LandingContent(
            uiState,
            uiState.showLoading,
            presenter.viewModel.feedTitle,
            presenter.viewModel.feedDescription ?: "",
            presenter.viewModel.feedImageUrl,
            presenter.viewModel.filterSettings,
            sources.value,
            filters.value,
            TitleChangedRef(presenter.viewModel),
            { presenter.openFeedSource(context, it) },
            presenter.viewModel::onDescriptionChanged,
            presenter.viewModel::onCoverImageClicked,
            presenter.viewModel::onFilterClicked,
            { presenter.onBackPressed(showPopUpDialog) },
            LandingPageCompleteRef(presenter.viewModel),
            `$composer`,
            0,
            0
          )
        // The pop-up animates in and out as showPopUpDialog flips; ReviewBannerContent gets the
        // same MutableState so it can hide itself.
        AnimatedVisibility(
            visible = showPopUpDialog.value,
            content = { ReviewBannerContent(presenter, showPopUpDialog).invoke(this, currentComposer, 0) }
          )
      }
      CustomFeedScreen.ReviewSources -> {
        presenter.ReviewSourcesContent(
            sources.value,
            { source, selected -> presenter.toggleReviewSource(source, selected) },
            { presenter.openAddSources() },
            { presenter.openLanding() },
            `$composer`,
            0
          )
      }
      CustomFeedScreen.AddSources -> {
        val addSourcesUiState by presenter.viewModel.addSourcesUiState.collectAsState()
        val sourceSearchResults by presenter.viewModel.sourceSearchResults.collectAsState()
        presenter.AddSourcesContent(
            ph.value,
            addSourcesUiState,
            sourceSearchResults,
            rssSources.value,
            { source, selected -> presenter.toggleFeedSource(source, selected) },
            SearchBarTextChangedRef(presenter.viewModel),
            ClearSearchBarTextRef(presenter.viewModel),
            AddRssFeedSelectedRef(presenter.viewModel),
            { presenter.finishSourceEdit() },
            `$composer`,
            0
          )
        // Keyed on Unit, so onAddSourcesShown runs once each time AddSources enters composition,
        // not on every recomposition.
        LaunchedEffect(Unit) {
          presenter.onAddSourcesShown()
        }
      }
      CustomFeedScreen.ReviewFilters -> {
        presenter.ReviewFiltersContent(
            filters.value,
            presenter.viewModel.filterSettings,
            SearchBarTextChangedAltRef(presenter.viewModel),
            SetFilterSelectedRef(presenter.viewModel),
            presenter.viewModel::onFilterRemoved,
            AddFilterTopicScreenRef(presenter.viewModel),
            `$composer`,
            0
          )
      }
      CustomFeedScreen.AddFilters -> {
        val addFiltersUiState by presenter.viewModel.addFiltersUiState.collectAsState()
        val filterSearchResults by presenter.viewModel.filterSearchResults.collectAsState()
        presenter.AddFiltersContent(
            addFiltersUiState,
            filterSearchResults,
            rssSources.value,
            ph.value,
            { filterType, feedSource, selected -> presenter.toggleFilter(filterType, feedSource, selected) },
            ClearSearchBarTextAltRef(presenter.viewModel),
            SearchBarTextChangedAltRef(presenter.viewModel),
            { presenter.openReviewFilters() },
            `$composer`,
            0
          )
      }
    }
    }
    (content as (Composer, Int) -> Unit).invoke(`$composer`, 0)
  }

  /**
   * Finishes at once only when editing an existing feed with nothing changed; e.g. isEditMode true
   * and hasChanges true, or isEditMode false, both show the pop-up instead.
   */
  private fun CustomFeedPresenter.onBackPressed(showPopUpDialog: MutableState<Boolean>) {
    if (viewModel.isEditMode && !viewModel.hasChanges) {
      activity.finish()
    } else {
      showPopUpDialog.value = true
    }
  }

  private fun CustomFeedPresenter.openFeedSource(context: Context, source: FeedSource) {
    viewModel.openFeedSource(context, source)
  }

  private fun CustomFeedPresenter.toggleFeedSource(source: FeedSource, selected: Boolean) {
    if (selected) {
      viewModel.addFeedSource(source)
    } else {
      viewModel.removeFeedSource(source)
    }
  }

  private fun CustomFeedPresenter.openAddSources() {
    viewModel.navigateTo(CustomFeedScreen.AddSources)
  }

  private fun CustomFeedPresenter.openLanding() {
    viewModel.navigateTo(CustomFeedScreen.Landing)
  }

  /**
   * Same add/remove rule as toggleFeedSource, used by the ReviewSources screen.
   */
  private fun CustomFeedPresenter.toggleReviewSource(source: FeedSource, selected: Boolean) {
    if (selected) {
      viewModel.addFeedSource(source)
    } else {
      viewModel.removeFeedSource(source)
    }
  }

  /**
   * Navigates back first and then resets search state, so leaving AddSources both pops the screen
   * and clears the search the view model holds.
   */
  private fun CustomFeedPresenter.finishSourceEdit() {
    viewModel.navigateBack()
    viewModel.resetSearchState()
  }

  /**
   * Unlike finishSourceEdit this moves forward to ReviewFilters rather than back, but still resets
   * search state afterwards.
   */
  private fun CustomFeedPresenter.openReviewFilters() {
    viewModel.navigateTo(CustomFeedScreen.ReviewFilters)
    viewModel.resetSearchState()
  }

  private fun CustomFeedPresenter.toggleFilter(
    filterType: FilterType,
    feedSource: FeedSource,
    selected: Boolean
  ) {
    // A true flag adds the (filterType, feedSource) pair and false removes that same pair.
    if (selected) {
      viewModel.addFilter(filterType, feedSource)
    } else {
      viewModel.removeFilter(filterType, feedSource)
    }
  }
}
