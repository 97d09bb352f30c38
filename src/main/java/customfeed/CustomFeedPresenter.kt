/*
 * Runs the custom feed editor inside a bridge activity. ContentView collects the view model's
 * flows, starts the view model once, and hands the current screen to a renderer that calls the
 * screen functions below. Those functions take a Composer and changed mask directly and run their
 * bodies through the private show helper. LandingContent and AddFiltersContent also open a restart
 * group and register a restart lambda, backed by the companion's landingPageContent and
 * sectionContent, so Compose can re-run them on their own. All lists share one LazyListState, and
 * the companion builds and reads the activity intent.
 */
package customfeed

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModelLazy
import com.flipboard.composeBridge.ComposeBridgeActivity
import com.flipboard.composeBridge.ComposeBridgePresenter
import com.flipboard.composeBridge.ComposeBridgeType
import flipboard.service.Section
import listing.ListingState
import ranking.RankingOption
import shareintent.ShareIntentExtras
import textfield.FieldStyle
import theme.AppTextStyles
import uimodel.FieldState

/**
 * The custom feed editor: landing page (title, description, cover, sources, filters, ranking),
 * review and add sources, review and add filters, and the lose-changes dialog.
 *
 * The screen functions that callers invoke with an explicit [Composer] run the presenter's Compose
 * content with that composer.
 */
class CustomFeedPresenter(val activity: ComponentActivity, private val section: Section?) : ComposeBridgePresenter {

    /**
     * Resolved on first access, not at construction, through getters built from the activity. The
     * activity's view-model store must therefore exist before any screen reads it.
     */
    val viewModel: CustomFeedViewModel by ViewModelLazy(
        CustomFeedViewModel::class,
        ViewModelStoreGetter(activity),
        DefaultViewModelFactoryGetter(activity),
        CreationExtrasGetter(null, activity),
    )

    /**
     * Shared by every LazyColumn below, so the scroll position belongs to the presenter rather
     * than to a screen. It carries over between screens unless something, such as scrollToTop,
     * scrolls it.
     */
    val listState = LazyListState()

    override fun lifecycleObserver(): DefaultLifecycleObserver = NoOpLifecycleObserver()

    @Composable
    override fun ContentView() {
        // Only screen is read through a delegate, so ContentView itself recomposes only when the
        // screen changes. The other flows stay as State objects that are handed to the renderer
        // unread, so their updates recompose only the code that reads them.
        val screen by viewModel.screen.collectAsState()
        val sources = viewModel.sources.collectAsState()
        val filters = viewModel.filters.collectAsState()
        val browseSources = viewModel.browseSources.collectAsState()
        val searchText = viewModel.searchText.collectAsState()
        val landingUiState = viewModel.landingUiState.collectAsState()
        // Built once, since remember has no keys here. It holds the State objects rather than
        // their values, so later flow emissions still reach it.
        val renderer = remember { ContentStateRenderer(this, sources, filters, browseSources, searchText) }
        // Keyed on Unit, so the view model is started once each time this content enters
        // composition, with whatever section, possibly null, the presenter was given.
        LaunchedEffect(Unit) { viewModel.start(section) }
        // Each screen change animates between the old and new content. The renderer gets the
        // animated scope, the target screen, the current composer and a zero changed mask, which
        // states nothing about its arguments.
        AnimatedContent(targetState = screen, label = "CustomFeedScreen") { target ->
            renderer.invoke(this, target, currentComposer, 0)
        }
        LaunchedEffect(screen, ScrollToTopEffect(this))
        // Keyed on feedFinished, so the finish effect restarts whenever the landing state's
        // finished flag changes, for example from false to true after a save.
        LaunchedEffect(landingUiState.value.feedFinished, ContentViewFinishEffect(this, landingUiState))
        // On every screen except Landing, system back goes to the view model's back navigation. On
        // Landing this handler is disabled, and the BackHandler inside LandingContent, with its
        // onBack callback, takes the press instead.
        BackHandler(enabled = screen != CustomFeedScreen.Landing) { viewModel.navigateBack() }
    }

    /** A saved feed gives the activity an OK result; [ContentViewFinishEffect] then finishes it. */
    fun onLandingUiStateChanged(uiState: LandingPageUiState) {
        // A false flag does nothing, so an OK result set earlier is never cleared here.
        if (uiState.feedFinished) {
            activity.setResult(Activity.RESULT_OK)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun LandingContent(
        uiState: LandingPageUiState,
        isLoading: Boolean,
        title: String,
        description: String,
        imageUrl: String?,
        filterSettings: ListingState,
        sources: List<FeedSource>,
        filters: List<FilterSource>,
        onTitleChanged: (String) -> Unit,
        onSourceClick: (FeedSource) -> Unit,
        onDescriptionChanged: (String) -> Unit,
        onCoverImageClicked: () -> Unit,
        onFilterClicked: (FilterSource) -> Unit,
        onBack: () -> Unit,
        onSaveClicked: () -> Unit,
        composer: Composer,
        changed: Int,
        default: Int,
    ) {
        // Opens a restart group with a fixed key so this call can be recomposed by itself. Compose
        // compares the key with the one stored at this slot to match the group across runs.
        val restart = composer.startRestartGroup(LANDING_KEY)
        restart.show {
            BackHandler(onBack = onBack)
            // While loading, only the back handler and the spinner are emitted. The early return
            // leaves the show lambda, not LandingContent, so the restart group below still closes.
            if (isLoading) {
                showLoading()
                return@show
            }
            // Remembered so the same focus requesters survive recomposition.
            val titleFocus = remember { FocusRequester() }
            val descriptionFocus = remember { FocusRequester() }
            // Callable wrappers over the view model, rebuilt on each run: changeScreen takes a
            // target screen, and sectionClick takes a landing section.
            val changeScreen = ChangeScreenRef(viewModel)
            val sectionClick = LandingPageSectionClickRef(viewModel)
            LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
                item {
                    Box(modifier = Modifier.padding(16.dp)) {
                        // The title error shows only once the title step is complete and the text
                        // is blank; for example, titleComplete true with a title of two spaces
                        // shows "A feed needs a title". The keyboard Done action and the Next
                        // button both fire the same title-entered action.
                        BoundComposableFunction2(
                            FieldState(uiState.titleComplete && title.isBlank(), "A feed needs a title"), title, onTitleChanged, 1,
                            KeyboardOptions(imeAction = ImeAction.Done), KeyboardActions(onDone = { TitleEnteredRef(viewModel)() }),
                            true, "Name your feed", true, "Title", false, titleFocus, {}, FieldStyle.Outlined, VisualTransformation.None, 0, 0, 0,
                        ).invoke(currentComposer, 0)
                    }
                }
                // Next appears only before the title step completes, and it stays disabled until
                // the title has non-blank text.
                if (!uiState.titleComplete) {
                    item {
                        TextButton(onClick = TitleEnteredRef(viewModel), enabled = title.isNotBlank(), modifier = Modifier.padding(horizontal = 8.dp)) {
                            Text("Next")
                        }
                    }
                }
                item {
                    Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                        BoundComposableFunction2(
                            FieldState(), description, onDescriptionChanged, 3, KeyboardOptions.Default, KeyboardActions.Default,
                            false, "What is it about?", true, "Description", false, descriptionFocus, {}, FieldStyle.Outlined, VisualTransformation.None, 0, 0, 0,
                        ).invoke(currentComposer, 0)
                    }
                }
                item {
                    TextButton(onClick = onCoverImageClicked, modifier = Modifier.padding(horizontal = 8.dp)) {
                        Text(if (imageUrl == null) "Add cover image" else "Change cover image")
                    }
                }
                // Sources, filters and their lists appear only after the title step. Only one of
                // the two can be expanded at a time, since expandableSectionState holds a single
                // section.
                if (uiState.titleComplete) {
                    item {
                        TextButton(onClick = { sectionClick(LandingSection.Sources) }, modifier = Modifier.padding(horizontal = 8.dp)) {
                            Text("Sources (${sources.size})", style = AppTextStyles.Label.regular)
                        }
                    }
                    if (uiState.expandableSectionState == LandingSection.Sources) {
                        // Until sources are ready, the expanded section shows just the Add sources
                        // button. The same flag also enables the Save or Create button below.
                        if (uiState.isReadyToShowSources) {
                            // FeedSource.key must be unique within this list, because LazyColumn
                            // throws on duplicate item keys.
                            items(sources, key = { it.key }) { source ->
                                TextButton(onClick = { onSourceClick(source) }, modifier = Modifier.padding(horizontal = 16.dp)) {
                                    Text(source.title, style = AppTextStyles.Body.regular)
                                }
                            }
                            item { TextButton(onClick = { changeScreen(CustomFeedScreen.ReviewSources) }) { Text("Review sources") } }
                        }
                        item { TextButton(onClick = { changeScreen(CustomFeedScreen.AddSources) }) { Text("Add sources") } }
                    }
                    item {
                        TextButton(onClick = { sectionClick(LandingSection.Filters) }, modifier = Modifier.padding(horizontal = 8.dp)) {
                            Text("Filters (${filters.size})", style = AppTextStyles.Label.regular)
                        }
                    }
                    if (uiState.expandableSectionState == LandingSection.Filters) {
                        // Keys join the filter type and the source key, so one source can be
                        // listed as both inclusive and exclusive without a clash, for example
                        // Inclusive/abc and Exclusive/abc.
                        items(filters, key = { "${it.filterType}/${it.key}" }) { filter ->
                            TextButton(onClick = { onFilterClicked(filter) }, modifier = Modifier.padding(horizontal = 16.dp)) {
                                Text(filter.title, style = AppTextStyles.Body.regular)
                            }
                        }
                        item { TextButton(onClick = { changeScreen(CustomFeedScreen.ReviewFilters) }) { Text("Review filters") } }
                    }
                }
                // A new header renderer is built for the current ranking option and invoked with
                // this item scope and a zero changed mask.
                item { SortingOptionHeaderItem(this@CustomFeedPresenter, filterSettings.rankingOption).invoke(this, currentComposer, 0) }
                item {
                    Button(onClick = onSaveClicked, enabled = uiState.isReadyToShowSources, modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                        Text(if (viewModel.isEditMode) "Save" else "Create")
                    }
                }
            }
        }
        // endRestartGroup returns null when the body read no state, and then no restart lambda is
        // stored. Otherwise the bound object, cast to its runtime (Composer, Int) form, captures
        // every argument so Compose can re-run this call alone through landingPageContent.
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            BoundFunction2Ext(
                this, uiState, isLoading, title, description, imageUrl, filterSettings, sources, filters, onTitleChanged, onSourceClick,
                onDescriptionChanged, onCoverImageClicked, onFilterClicked, onBack, onSaveClicked, changed, default,
            ) as (Composer, Int) -> Unit
        )
    }

    @Suppress("UNUSED_PARAMETER")
    fun ReviewSourcesContent(
        sources: List<FeedSource>,
        onSourceChecked: (FeedSource, Boolean) -> Unit,
        onAddSources: () -> Unit,
        onBack: () -> Unit,
        composer: Composer,
        changed: Int,
    ) = composer.show {
        BackHandler(onBack = onBack)
        LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
            // Each checkbox shows the source's own isSelected flag and reports the new value
            // together with that source.
            items(sources, key = { it.key }) { source ->
                SourceRow(source, source.isSelected) { onSourceChecked(source, it) }
            }
            item {
                Button(onClick = onAddSources, modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    Text("Add sources")
                }
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun AddSourcesContent(
        searchText: String,
        uiState: AddSourcesUiState,
        searchResults: List<FeedSource>,
        browseSources: List<FeedSource>,
        onSourceChecked: (FeedSource, Boolean) -> Unit,
        onSearchTextChanged: (String) -> Unit,
        onClearSearch: () -> Unit,
        onAddRssFeedSelected: (String) -> Unit,
        onDone: () -> Unit,
        composer: Composer,
        changed: Int,
    ) = composer.show {
        Column(modifier = Modifier.fillMaxSize()) {
            // Search text, clearing and done all come from the caller's callbacks.
            SearchBar(searchText, onSearchTextChanged, onClearSearch, onDone)
            // Qualified with the package so it resolves to the file-level AddSourcesContent rather
            // than to this method of the same name. That object is built from the presenter, both
            // source lists and the callbacks, and is then invoked with the UI state.
            customfeed.AddSourcesContent(
                this@CustomFeedPresenter,
                browseSources,
                searchResults,
                onSourceChecked,
                searchText,
                onAddRssFeedSelected,
            ).invoke(uiState)
        }
    }

    fun onAddSourcesShown() {
        viewModel.resetSearchState()
    }

    @Suppress("UNUSED_PARAMETER")
    fun ReviewFiltersContent(
        filters: List<FilterSource>,
        filterSettings: ListingState,
        onFilterTextChanged: (String) -> Unit,
        onFilterChecked: (FilterSource, Boolean) -> Unit,
        onFilterRemoved: (FilterSource) -> Unit,
        onAddFilterClicked: (FilterType) -> Unit,
        composer: Composer,
        changed: Int,
    ) = composer.show {
        // Unlike the other screens, this one reads the search text from the view model, and
        // clearing and done use fixed view-model actions rather than callbacks.
        val searchText by viewModel.searchText.collectAsState()
        // Both groups start expanded and keep their toggle across recompositions. The flags are
        // lost once this screen leaves composition, so coming back shows both groups expanded
        // again.
        val inclusiveExpanded = remember { mutableStateOf(true) }
        val exclusiveExpanded = remember { mutableStateOf(true) }
        Column(modifier = Modifier.fillMaxSize()) {
            SearchBar(searchText, onFilterTextChanged, ClearSearchBarTextAltRef(viewModel), SetFilterCompleteRef(viewModel))
            // On the JVM a receiver lambda is a one-argument function, so a Function1 object that
            // takes the scope can stand in for LazyListScope.() -> Unit. The cast is unchecked.
            @Suppress("UNCHECKED_CAST")
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                content = BoundFunction1(
                    filters, onFilterChecked, this@CustomFeedPresenter, filterSettings, onFilterRemoved,
                    inclusiveExpanded, onAddFilterClicked, exclusiveExpanded,
                ) as LazyListScope.() -> Unit,
            )
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun AddFiltersContent(
        uiState: FeedSection,
        searchResults: List<FeedSource>,
        browseSources: List<FeedSource>,
        searchText: String,
        onFilterChecked: (FilterType, FeedSource, Boolean) -> Unit,
        onClearSearch: () -> Unit,
        onSearchTextChanged: (String) -> Unit,
        onDone: () -> Unit,
        composer: Composer,
        changed: Int,
    ) {
        // Follows the same restart pattern as LandingContent, with its own key; the body is the
        // composable AddFilters.
        val restart = composer.startRestartGroup(ADD_FILTERS_KEY)
        restart.show { AddFilters(uiState, searchResults, browseSources, searchText, onFilterChecked, onClearSearch, onSearchTextChanged, onDone) }
        // The restart lambda captures all arguments and re-enters through sectionContent, which
        // sets the force bit.
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            BoundFunction2(
                this, uiState, searchResults, browseSources, searchText, onFilterChecked, onClearSearch, onSearchTextChanged, onDone, changed,
            ) as (Composer, Int) -> Unit
        )
    }

    @Composable
    private fun AddFilters(
        uiState: FeedSection,
        searchResults: List<FeedSource>,
        browseSources: List<FeedSource>,
        searchText: String,
        onFilterChecked: (FilterType, FeedSource, Boolean) -> Unit,
        onClearSearch: () -> Unit,
        onSearchTextChanged: (String) -> Unit,
        onDone: () -> Unit,
    ) {
        // Reading the filters flow here means that checking a row recomposes this list with the
        // new selection, even though the callback only reports the change.
        val filters by viewModel.filters.collectAsState()
        // Blank search text shows the browse list and any other text shows the search results,
        // either way narrowed to the types getSourceTypes returns. For example, text of two spaces
        // counts as blank, so the browse sources are shown.
        val shown = (if (searchText.isBlank()) browseSources else searchResults).filter { it.type in getSourceTypes() }
        Column(modifier = Modifier.fillMaxSize()) {
            SearchBar(searchText, onSearchTextChanged, onClearSearch, onDone)
            // Loading and error replace the list entirely, and an error without a message shows
            // empty text. Only InitialDisplay renders rows.
            when (val viewState = uiState.viewState) {
                ViewState.Loading -> showLoading()
                is ViewState.ErrorState -> showError(viewState.errorMessage.orEmpty())
                ViewState.InitialDisplay -> LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
                    items(shown, key = { it.key }) { source ->
                        SourceRow(source, FilterSource(uiState.filterType, source) in filters) {
                            onFilterChecked(uiState.filterType, source, it)
                        }
                    }
                }
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun PopUpDialog(
        isReview: Boolean,
        onDismiss: () -> Unit,
        onExit: () -> Unit,
        composer: Composer,
        changed: Int,
    ) = composer.show {
        // Dismissing outside the dialog and pressing "Keep editing" both call onDismiss; only Exit
        // calls onExit. isReview is passed on to the text renderer.
        AlertDialog(
            onDismissRequest = onDismiss,
            text = { LoseChangesDialogText(isReview).invoke(currentComposer, 0) },
            confirmButton = { TextButton(onClick = onDismiss) { Text("Keep editing") } },
            dismissButton = { TextButton(onClick = onExit) { Text("Exit") } },
        )
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Suppress("UNUSED_PARAMETER")
    fun rankingOptionSelector(
        option: RankingOption,
        onOptionSelected: (RankingOption) -> Unit,
        composer: Composer,
        changed: Int,
    ) = composer.show {
        // The menu starts closed each time it enters composition. The box flips the flag through
        // onExpandedChange, and the content receives the same state object.
        val expanded = remember { mutableStateOf(false) }
        ExposedDropdownMenuBox(expanded = expanded.value, onExpandedChange = { expanded.value = it }) {
            ExposedDropdownMenuBoxContent(expanded, this@CustomFeedPresenter, option, onOptionSelected)
                .invoke(this, currentComposer, 0)
        }
    }

    /**
     * Both label functions use exhaustive when expressions, so a new RankingOption will not
     * compile until it is given both a title and a description.
     */
    fun itemTitle(option: RankingOption): String = when (option) {
        RankingOption.Recent -> "Most recent"
        RankingOption.Popular -> "Most popular"
    }

    fun itemDescription(option: RankingOption): String = when (option) {
        RankingOption.Recent -> "Newest stories first"
        RankingOption.Popular -> "Stories with the most engagement first"
    }

    @Composable
    fun showLoading() {
        // Fills all available space, so the spinner replaces the whole screen's content.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }

    @Composable
    fun showError(message: String) {
        Box(modifier = Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
            Text(message, style = AppTextStyles.Body.regular)
        }
    }

    @Composable
    private fun SearchBar(text: String, onTextChanged: (String) -> Unit, onClear: () -> Unit, onDone: () -> Unit) {
        // The field takes the width left over by the buttons through weight. Clear appears only
        // while there is text, so an empty field shows just Done.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            OutlinedTextField(
                value = text,
                onValueChange = onTextChanged,
                modifier = Modifier.weight(1f),
                label = { Text("Search") },
                singleLine = true,
            )
            if (text.isNotEmpty()) {
                TextButton(onClick = onClear) { Text("Clear") }
            }
            TextButton(onClick = onDone) { Text("Done") }
        }
    }

    /**
     * At runtime a composable lambda is a function taking the composer and a changed int, so the
     * cast lets it run with the given composer. Passing 0 tells it nothing about its arguments'
     * stability.
     */
    private fun Composer.show(content: @Composable () -> Unit) {
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }

    companion object {
        /**
         * These are keys for startRestartGroup. A group is matched across recompositions by its
         * key at the same position, so changing a key makes Compose treat the old group as
         * replaced.
         */
        private const val LANDING_KEY = 624
        private const val ADD_FILTERS_KEY = 1109

        /** The editor for [ShareIntentExtras]' section's board, or for a new feed when the intent has no section. */
        fun create(activity: ComponentActivity, intent: Intent) = CustomFeedPresenter(activity, ShareIntentExtras.getSection(intent))

        /**
         * Stores the section with the share-intent helper that create reads back, so a null
         * section here gives a new-feed editor.
         */
        fun createIntent(context: Context, section: Section?): Intent =
            ComposeBridgeActivity.createIntent(context, ComposeBridgeType.CustomFeed).apply { ShareIntentExtras.putSection(this, section) }

        /** Restart form of [LandingContent], kept by [BoundFunction2Ext]. */
        @JvmStatic
        fun landingPageContent(
            owner: CustomFeedPresenter,
            uiState: LandingPageUiState,
            isLoading: Boolean,
            title: String,
            description: String,
            imageUrl: String?,
            filterSettings: ListingState,
            sources: List<FeedSource>,
            filters: List<FilterSource>,
            onTitleChanged: (String) -> Unit,
            onSourceClick: (FeedSource) -> Unit,
            onDescriptionChanged: (String) -> Unit,
            onCoverImageClicked: () -> Unit,
            onFilterClicked: (FilterSource) -> Unit,
            onBack: () -> Unit,
            onSaveClicked: () -> Unit,
            changed: Int,
            default: Int,
            composer: Composer,
            force: Int,
        ): Any {
            // changed or 1 sets the lowest changed bit, which forces the restarted body to run
            // rather than skip. The composer comes from Compose's restart call.
            owner.LandingContent(
                uiState, isLoading, title, description, imageUrl, filterSettings, sources, filters,
                onTitleChanged, onSourceClick, onDescriptionChanged, onCoverImageClicked, onFilterClicked,
                onBack, onSaveClicked, composer, changed or 1, default,
            )
            return Unit
        }

        /** Restart form of [AddFiltersContent], kept by [BoundFunction2]. */
        @JvmStatic
        fun sectionContent(
            owner: CustomFeedPresenter,
            uiState: FeedSection,
            searchResults: List<FeedSource>,
            browseSources: List<FeedSource>,
            searchText: String,
            onFilterChecked: (FilterType, FeedSource, Boolean) -> Unit,
            onClearSearch: () -> Unit,
            onSearchTextChanged: (String) -> Unit,
            onDone: () -> Unit,
            changed: Int,
            composer: Composer,
            force: Int,
        ): Any {
            owner.AddFiltersContent(
                uiState, searchResults, browseSources, searchText, onFilterChecked, onClearSearch,
                onSearchTextChanged, onDone, composer, changed or 1,
            )
            return Unit
        }

        /**
         * The review-filters list: the ranking selector, then the inclusive and exclusive filters,
         * each group collapsible and followed by its add button.
         */
        @JvmStatic
        fun listContent(
            filters: List<FilterSource>,
            onFilterChecked: (FilterSource, Boolean) -> Unit,
            owner: CustomFeedPresenter,
            filterSettings: ListingState,
            onFilterRemoved: (FilterSource) -> Unit,
            inclusiveExpanded: MutableState<Boolean>,
            onAddFilterClicked: (FilterType) -> Unit,
            exclusiveExpanded: MutableState<Boolean>,
            scope: LazyListScope,
        ): Any {
            // Fixed string keys such as "ranking", "header/Inclusive" and "add/Exclusive" keep
            // item identity stable while groups expand or collapse.
            scope.item(key = "ranking") {
                ReviewFiltersItem(owner, filterSettings.rankingOption, RankingSelectedRef(owner.viewModel))
                    .invoke(this, currentComposer, 0)
            }
            // One loop builds both groups, so Inclusive always comes before Exclusive, and each
            // group has its own header and flag.
            for ((filterType, expanded) in listOf(
                FilterType.Inclusive to inclusiveExpanded,
                FilterType.Exclusive to exclusiveExpanded,
            )) {
                scope.item(key = "header/$filterType") {
                    TextButton(onClick = { expanded.value = !expanded.value }, modifier = Modifier.padding(horizontal = 8.dp)) {
                        Text(if (filterType == FilterType.Inclusive) "Include" else "Exclude", style = AppTextStyles.Label.regular)
                    }
                }
                // The flag is read while the list content is built, so toggling a header rebuilds
                // the items and drops or restores that group's rows.
                if (expanded.value) {
                    scope.items(filters.filter { it.filterType == filterType }, key = { "$filterType/${it.key}" }) { filter ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Checking changes selection only; Remove hands the filter to
                            // onFilterRemoved.
                            Checkbox(checked = filter.isSelected, onCheckedChange = { onFilterChecked(filter, it) })
                            Text(filter.title, style = AppTextStyles.Body.regular, modifier = Modifier.weight(1f))
                            TextButton(onClick = { onFilterRemoved(filter) }) { Text("Remove") }
                        }
                    }
                }
                scope.item(key = "add/$filterType") {
                    TextButton(onClick = { onAddFilterClicked(filterType) }, modifier = Modifier.padding(horizontal = 8.dp)) {
                        Text("Add filter")
                    }
                }
            }
            return Unit
        }
    }
}

@Composable
internal fun SourceRow(source: FeedSource, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // Used by both the review-sources and add-filters lists. The second text line appears only
    // when the source has metrics to display.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        Column(modifier = Modifier.weight(1f)) {
            Text(source.title, style = AppTextStyles.Body.regular)
            source.metricsDisplay?.let { Text(it, style = AppTextStyles.Label.regular) }
        }
    }
}

internal suspend fun LazyListState.scrollToTop() {
    // Jumps to the first item without animation. Because it suspends, it must be called from a
    // coroutine.
    scrollToItem(0)
}
