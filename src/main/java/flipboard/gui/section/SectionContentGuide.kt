/*
 * Builds and shows a bottom-sheet guide for one section: a header with title, byline, description
 * and options button, above a vertical list of ContentGuideListItem rows. The constructor picks
 * one branch by section kind (bag board, board, magazine, topic, profile or anything else) and
 * starts Rx requests on IO or background threads. Each result is turned into rows and handed to
 * the adapter on the main thread. show() puts the ViewFlipper into the sheet; bag-board source
 * editing pushes picker and search views onto that flipper, and resetFlipper returns to the guide.
 * Adding or removing a source goes through the companion addOrRemoveSource, whose success callback
 * rebuilds the list with populateSubsections.
 */
package flipboard.gui.section

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import android.view.LayoutInflater
import android.view.View
import android.widget.ViewFlipper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import boards.BagBoardSource
import boards.BagBoardSourcesPresenter
import com.flipboard.data.models.ValidSectionLink
import extensions.KeyUtils
import flipboard.activities.FlipboardActivity
import flipboard.core.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import flipboard.gui.ContentBottomSheetDialog
import flipboard.gui.OptionsPopupMenu
import flipboard.gui.board.BoardMenuItems
import flipboard.gui.search.SourceSearchPresenter
import flipboard.gui.section.SectionContentGuideHeaderView.HeaderStyle
import flipboard.io.SectionStore
import flipboard.model.BoardsResponse
import flipboard.model.Commentary
import flipboard.model.CommentaryResult
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.model.Image
import flipboard.model.Metric
import flipboard.model.SidebarGroup
import flipboard.model.TocSection
import flipboard.model.TopicInfo
import flipboard.model.flapresponse.ContentGuideItem
import flipboard.model.flapresponse.ContentGuideResponse
import flipboard.model.flapresponse.ContributorsResponse
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import helpers.ContributorsNavigation
import magazines.MagazineActions
import menus.SectionMenuItems
import observers.ObserverAdapter
import observers.OptionalValue
import androidx.core.text.HtmlCompat
import rxutils.RxUtils
import tracking.SectionUsage
import utilities.ToastUtils
import ui.formatTopicName

/**
 * All views, the adapter and every data request are set up in the constructor, so an instance is
 * built once per sheet and show() only attaches and displays what already exists.
 */
class SectionContentGuide {
    private val activity: FlipboardActivity
    private val section: Section
    /**
     * Child 0 is the inflated guide layout; showFlipperView pushes later children on top and
     * resetFlipper pops them again.
     */
    private val viewFlipper: ViewFlipper
    private val contentGuideView: View
    private val headerView: SectionContentGuideHeaderView
    private val recyclerView: RecyclerView
    private val bottomSheet: ContentBottomSheetDialog
    private val adapter: ContentGuideAdapter
    /**
     * Null unless the caller passes it; selectSubsection invokes it only when set, then always
     * dismisses the sheet.
     */
    private val onSubsectionSelected: ((ValidSectionLink) -> Unit)?
    private val navFrom: String

    constructor(
        activity: FlipboardActivity,
        section: Section,
        parentSection: Section? = null,
        subsections: List<ValidSectionLink>? = null,
        onSubsectionSelected: ((ValidSectionLink) -> Unit)? = null,
        navFrom: String = "fast_section_switcher"
    ) {
        this.activity = activity
        this.viewFlipper = ViewFlipper(activity)
        val inflater = LayoutInflater.from(activity)
        // Because a root is passed, the layout is attached to the flipper as its first child and
        // inflate returns the root, so contentGuideView is the flipper itself; the findViewById
        // calls below search inside it.
        contentGuideView = inflater.inflate(R.layout.section_content_guide, viewFlipper)
        headerView = contentGuideView.findViewById(R.id.section_content_guide_header)
        recyclerView = contentGuideView.findViewById(R.id.section_content_guide_content)
        bottomSheet = ContentBottomSheetDialog(activity)
        adapter = ContentGuideAdapter()
        this.onSubsectionSelected = onSubsectionSelected
        this.navFrom = navFrom
        // When a parent is given, every later branch describes the parent rather than the section
        // argument, e.g. a subsection opened from a topic shows the parent topic's guide.
        this.section = parentSection ?: section
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        // Topics show their title through formatTopicName; every other kind shows the raw title,
        // which may be null.
        val subsectionHeaderTitle =
            if (this.section.isTopic()) this.section.getTitle()?.formatTopicName() else this.section.getTitle()
        headerView.setTitle(subsectionHeaderTitle)

        // Only magazines reach the lookup because && short-circuits; the flag is true only when
        // the user has that magazine target and is also its author.
        val userIsOwner = this.section.isMagazine() && run {
            val magazine = FlipboardManager.instance.getUser().getMagazine(this.section.getMeta().getMagazineTarget())
            magazine != null && FlipboardManager.instance.getUser().uid == magazine.author.userid
        }
        headerView.bindSection(this.section) {
            dismissSheet()
        }
        // The button shows when the section is not a dynamic feed and at least one of these holds:
        // editable, owned, or not followed. For example, a followed, non-editable magazine by
        // another author hides it.
        headerView.setOptionsButtonVisibility(!this.section.getMeta().getDynamicFeed() && (this.section.isEditable() || userIsOwner || !SectionStore.isFollowed(this.section)))
        headerView.setOnOptionsClick { v -> showOptionsMenu(v) }

        val user = FlipboardManager.instance.getUser()
        val account = user.getAccount("flipboard")

        // Only the first matching kind runs, so the order of these checks decides which branch a
        // section takes.
        if (this.section.isBagBoard()) {
            headerView.setBylineWithAvatar(
                HeaderStyle.SMALL_INLINE,
                account?.getProfileImageUrl(),
                KeyUtils.format(
                    activity.getString(R.string.toc_magazine_byline),
                    account?.getName()
                )
            )
            // One boards response serves two purposes: the first result's description goes into
            // the header, and populateSubsections builds the source list from the same response.
            val boardSavePublisher = FlipboardManager.instance.getFlapClient().getBoards(this.section)
            val boardSavePublisherUi = RxUtils.observeOnMain(RxUtils.subscribeOnIo(boardSavePublisher))
            boardSavePublisherUi.doOnNext { boardsResponse ->
                headerView.setDescription(boardsResponse.getResults().firstOrNull()?.getDescription())
                populateSubsections(boardsResponse)
            }.subscribe(ObserverAdapter())
        } else if (this.section.isBoard()) {
            headerView.setByline(HeaderStyle.HIDDEN)
            val boardSavePublisher = FlipboardManager.instance.getFlapClient().getBoards(this.section)
            val boardSavePublisherUi = RxUtils.observeOnMain(RxUtils.subscribeOnIo(boardSavePublisher))
            // In this branch the boards response sets only the header description; the list rows
            // come from the content guide request below.
            boardSavePublisherUi.doOnNext {
                // At most three subsection titles are used. With six subsections only the first
                // three appear; with one the single-topic format names it, and with none the board.
                val info = it.getResults().first().getSubsections().take(3)
                // Sizes 2 and 3 get their own formats; sizes 0 and 1 fall through to the
                // single-topic format.
                val topicCopy = when (info.size) {
                    2 -> KeyUtils.format(
                        activity.resources.getString(
                            R.string.stories_about_2_topics_and_more_html_format
                        ),
                        info[0].title,
                        info[1].title
                    )
                    3 -> KeyUtils.format(
                        activity.resources.getString(
                            R.string.stories_about_3_topics_and_more_html_format
                        ),
                        info[0].title,
                        info[1].title,
                        info[2].title
                    )
                    else -> KeyUtils.format(
                        activity.resources.getString(
                            R.string.stories_about_1_topic_and_more_html_format
                        ),
                        info.firstOrNull()?.title ?: this.section.getTitle()
                    )
                }
                // The format strings are HTML, so the result is parsed into styled text before it
                // reaches the header.
                headerView.setDescription(HtmlCompat.fromHtml(topicCopy, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null))
            }.subscribe(ObserverAdapter())
            var contentGuideObservable =
                FlipboardManager.instance.getFlapClient().getClient()
                    .getContentGuide(this.section.getRemoteId())
            // observeInBackground keeps the mapping below off the main thread; observeOnMain is
            // applied afterwards for the adapter update.
            contentGuideObservable = RxUtils.observeInBackground(RxUtils.subscribeOnIo(contentGuideObservable))
            val itemContentGuideObservable = contentGuideObservable.map(Function<ContentGuideResponse, List<ContentGuideListItem>> { contentGuideResponse ->
                val itemList = mutableListOf<ContentGuideListItem>()
                // Each group adds a header row followed by its section rows, flattened in order;
                // two groups with 3 and 2 sections give 7 rows.
                for (group in contentGuideResponse.getGroups()) {
                    itemList += ContentGuideHeaderItem(group.getTitle())
                    val groupSectionList = group.getSections().map { groupSection ->
                        val isUser = groupSection.getFeedType() == "profile"
                        ContentGuideSectionItem(
                            title = groupSection.getTitle(),
                            description = groupSection.getDescription(),
                            service = groupSection.getService(),
                            image = groupSection.getImage(),
                            imageRes = if (isUser)
                                R.drawable.avatar_default
                            else
                                R.drawable.light_gray_box,
                            circularImage = isUser,
                            onClick = {
                                openContentGuideItem(groupSection)
                            }
                        )
                    }
                    itemList += groupSectionList
                }
                itemList
            })
            val itemContentGuideObservableUi =
                RxUtils.observeOnMain(itemContentGuideObservable)
            itemContentGuideObservableUi.doOnNext {
                // Each emission replaces the whole list and then calls refresh; every branch that
                // loads rows uses this same pair.
                adapter.setItems(it)
                adapter.refresh()
            }.subscribe(ObserverAdapter())
        } else if (this.section.isMagazine()) {
            // The owner's byline uses the signed-in account's avatar and name; anyone else sees
            // the profile link image and the section's author display name.
            if (this.section.isOwner(user)) {
                headerView.setBylineWithAvatar(
                    HeaderStyle.SMALL_INLINE,
                    account?.getProfileImageUrl(),
                    KeyUtils.format(
                        activity.getString(R.string.toc_magazine_byline),
                        account?.getName()
                    )
                )
            } else {
                val profileSectionLink = this.section.getMeta().getProfileSectionLink()
                headerView.setByline(
                    HeaderStyle.SMALL_INLINE,
                    profileSectionLink?.image,
                    KeyUtils.format(
                        activity.getString(R.string.toc_magazine_byline),
                        this.section.getAuthorDisplayName()
                    )
                )
            }
            val description = this.section.getTocSection().getDescription()
            // With a social activity id, the follower count is fetched and merged into the
            // description in updateContributorHeader; without one, the plain description is shown
            // right away.
            val socialActivityId = this.section.getProfileItem()?.socialActivityId
            if (socialActivityId != null) {
                FlipboardManager.instance.fetchCommentary(
                    listOf(socialActivityId)
                ) { result ->
                    updateContributorHeader(description, result)
                }
            } else {
                headerView.setDescription(description)
            }
            // Contributor rows are built first, and the flatMap below then appends the sidebar
            // groups to them.
            val contributorDisplay = FlipboardManager.instance.getFlapClient().getClient().magazineContributors(
                this.section.getRemoteId()
            )
            val contributorResponse = RxUtils.observeInBackground(RxUtils.subscribeOnIo(contributorDisplay))
            val contributorResponseUi =
                contributorResponse.map(Function<ContributorsResponse, MutableList<ContentGuideListItem>> { contributorsResponse ->
                    val contributors = mutableListOf<ContentGuideListItem>()
                    // Ownership is checked again inside the mapper, on the background thread, for
                    // each emission.
                    val viewerIsOwner =
                        this.section.isOwner(
                            FlipboardManager.instance.getUser()
                        )
                    // The contributors header appears only when there is at least one contributor,
                    // and only the owner's header carries the edit action.
                    if (contributorsResponse.contributors.isNotEmpty()) {
                        contributors += if (viewerIsOwner)
                            ContentGuideHeaderItem(
                                activity.getString(R.string.contributors_header),
                                activity.getString(R.string.edit_button)
                            ) { onEditContributors() }
                        else
                            ContentGuideHeaderItem(activity.getString(R.string.contributors_header))
                    }
                    // The add row shows for the owner, or for a contributor when the magazine lets
                    // contributors invite others. The ?.let ... == true form makes a null magazine
                    // target count as false. With no contributors, this row can appear without a
                    // header.
                    if (viewerIsOwner || this.section.getMeta().getMagazineTarget()
                            ?.let {
                                FlipboardManager.instance
                                    .getUser()
                                    .isMagazineContributor(it) &&
                                    this.section.getMeta().getMagazineContributorsCanInviteOthers()
                            } == true
                    ) {
                        contributors += ContentGuideActionItem(
                            activity.getString(R.string.add_contributors_title),
                            activity.getString(
                                R.string
                                    .add_contributors_row_description
                            ),
                            R.drawable.ic_add_source
                        ) {
                            onAddContributors()
                        }
                    }
                    contributors += contributorsResponse.contributors.map {
                        val title = it.authorDisplayName
                        // The author description is preferred, and the username is used when it is
                        // null.
                        val description = it.authorDescription ?: it.authorUsername
                        // The avatar URL is derived from the author image together with the
                        // contributor's service.
                        val image = SectionTextUtil.getAuthorImageUrl(
                            it.authorImage,
                            it.service
                        )
                        // Contributor rows are always circular with the avatar placeholder;
                        // tapping one goes through openContributor.
                        ContentGuideSectionItem(
                            title = title,
                            description = description,
                            image = Image(
                                url = image
                            ),
                            imageRes = R.drawable.avatar_default,
                            circularImage = true,
                            onClick = {
                                openContributor(it)
                            }
                        )
                    }
                    // The list is passed as mutable because SidebarGroupsMapper takes a
                    // MutableList, though the mapper copies it rather than changing it.
                    contributors
                })
            // SidebarGroupsMapper appends the sidebar groups to a copy of the contributor list.
            // Contributors and their actions therefore always come before the sidebar groups.
            RxUtils.observeOnMain(contributorResponseUi.flatMap { itemList ->
                RxUtils.observeInBackground(
                    this.section.getSidebarGroups()
                ).map(SidebarGroupsMapper(this, itemList))
            }).doOnNext {
                // Each emission carries the contributor rows followed by the sidebar groups, and
                // it replaces the whole list.
                adapter.setItems(it)
                adapter.refresh()
            }.subscribe(ObserverAdapter())
        } else if (this.section.isTopic()) {
            // Topics hide the byline, and their description is driven by the follower metric
            // below.
            headerView.setByline(HeaderStyle.HIDDEN)
            val sectionMetricsObservable =
                this.section.observeMetric("follower").map(
                    Function<OptionalValue<Metric>, String> { optionalMetric ->
                        optionalMetric.get()?.run {
                            SectionTextUtil.formatMetric(
                                activity,
                                this
                            )
                        }
                            ?: ""
                    }
                )
            RxUtils.observeOnMain(sectionMetricsObservable
            ).doOnNext {
                headerView.setDescription(it)
            }.subscribe(ObserverAdapter())

            // Rows appear only when both a parent and a subsection list were supplied; otherwise
            // this branch leaves the list empty.
            if (parentSection != null && subsections != null) {
                // These rows call selectSubsection, which reports the link to the caller and
                // closes the sheet instead of navigating here.
                adapter.setItems(subsections.map { cover ->
                    ContentGuideSectionItem(
                        cover.title,
                        null,
                        cover.service,
                        imageUrl = cover.imageUrl,
                        imageRes = R.drawable.light_gray_box,
                        circularImage = false,
                        onClick = {
                            selectSubsection(cover)
                        }
                    )
                })
                adapter.refresh()
            }
        } else if (this.section.isProfile()) {
            // Profiles show the profile image in the large top style, with no byline text.
            val profileSectionLink = this.section.getMeta().getProfileSectionLink()
            headerView.setByline(
                HeaderStyle.LARGE_TOP,
                profileSectionLink?.image
            )
            val sectionMetricsObservable =
                this.section.observeMetric("follower").map(
                    Function<OptionalValue<Metric>, String> { optionalMetric ->
                        val followerCount = optionalMetric.get()?.run {
                            SectionTextUtil.formatMetric(
                                activity,
                                this
                            )
                        }
                        val userSectionDescription = profileSectionLink?.description ?: ""
                        // With both values the result is count, separator, description; with a
                        // count only, the count; with no count, the profile description, which may
                        // be "".
                        if (followerCount == null) {
                            userSectionDescription
                        } else {
                            if (userSectionDescription.isBlank()) {
                                followerCount
                            } else {
                                "$followerCount${
                                    activity.getString(
                                        R.string.attribution_inline_activity_separator
                                    )
                                }$userSectionDescription"
                            }
                        }
                    }
                )

            RxUtils.observeOnMain(sectionMetricsObservable
            ).doOnNext {
                headerView.setDescription(it)
            }.subscribe(ObserverAdapter())
            // The list is built only from the section's sidebar groups, with no leading rows.
            val contentGuideGroupsObservable =
                RxUtils.observeInBackground(
                    this.section.getSidebarGroups()
                ).map(
                    Function<List<SidebarGroup>, List<ContentGuideListItem>> { sidebarGroups ->
                        val itemList: MutableList<ContentGuideListItem> =
                            mutableListOf()
                        appendSidebarGroups(itemList, sidebarGroups)
                        itemList
                    }
                )
            RxUtils.observeOnMain(contentGuideGroupsObservable
            ).doOnNext {
                adapter.setItems(it)
                adapter.refresh()
            }.subscribe(ObserverAdapter())
        } else {
            // Sections of any other kind show a byline only when they have a profile link;
            // otherwise it is hidden.
            val profileSectionLink = this.section.getMeta().getProfileSectionLink()
            if (profileSectionLink != null) {
                headerView.setByline(
                    HeaderStyle.SMALL_INLINE,
                    profileSectionLink.image,
                    KeyUtils.format(
                        activity.getString(R.string.toc_magazine_byline),
                        profileSectionLink.title
                    )
                )
            } else {
                headerView.setByline(HeaderStyle.HIDDEN)
            }
            // The description is set once from the TOC section; unlike topics and profiles, it
            // does not follow a metric.
            headerView.setDescription(this.section.getTocSection().getDescription())
            // Same sidebar mapping as the profile branch: background mapping, then a main-thread
            // adapter update.
            val contentGuideGroupsObservable = RxUtils.observeInBackground(
                this.section.getSidebarGroups()
            ).map<List<ContentGuideListItem>>(
                Function<List<SidebarGroup>, List<ContentGuideListItem>> { sidebarGroups ->
                    val itemList: MutableList<ContentGuideListItem> =
                        mutableListOf()
                    appendSidebarGroups(itemList, sidebarGroups)
                    itemList
                }
            )
            val contentGuideGroupsObservableUi =
                RxUtils.observeOnMain(contentGuideGroupsObservable)
            contentGuideGroupsObservableUi.doOnNext {
                adapter.setItems(it)
                adapter.refresh()
            }.subscribe(ObserverAdapter())
        }
    }

    /**
     * The requests started in the constructor may finish before or after this call; either way
     * they update the same adapter.
     */
    fun show() {
        // The sheet's content is the flipper, so pushed picker and search views replace the guide
        // inside the same sheet.
        bottomSheet.setContentView(viewFlipper)
        bottomSheet.dismissWithAnimation = true
        bottomSheet.setCanceledOnTouchOutside(true)
        bottomSheet.show()
        // A usage event is sent each time the sheet is shown, tagged with the guide's section.
        SectionUsage.create(
            UsageEvent.EventCategory.section,
            UsageEvent.EventAction.tap_fast_section_switcher,
            this.section
        ).submit()
    }

    /**
     * Returns to the guide view; the animations are reversed first so the guide slides back in
     * from the start.
     */
    private fun resetFlipper() {
        viewFlipper.apply {
            setInAnimation(activity, R.anim.slide_in_from_start)
            setOutAnimation(activity, R.anim.slide_out_to_end)
            displayedChild = 0
            // Repeatedly removes the top child until only child 0, the guide, is left.
            while (childCount > 1) {
                removeViewAt(childCount - 1)
            }
        }
    }

    /**
     * Pushes a view and shows it; expandSheet lets a taller view open with the sheet fully
     * expanded.
     */
    private fun showFlipperView(
        view: View,
        expandSheet: Boolean = false
    ) {
        viewFlipper.apply {
            addView(view)
            setInAnimation(activity, R.anim.slide_in_from_end)
            setOutAnimation(activity, R.anim.slide_out_to_start)
            // The last child is the one just added, and the forward animations set just above make
            // it slide in from the end.
            displayedChild = childCount - 1
        }
        if (expandSheet) {
            // expand the bottom sheet
            bottomSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Passed to the header's bindSection as its callback.
     */
    private fun dismissSheet() {
        bottomSheet.dismiss()
    }

    /**
     * Completion callback for the board menu items in showOptionsMenu.
     */
    private fun dismissAfterEdit() {
        bottomSheet.dismiss()
    }

    /**
     * Completion callback for the magazine menu items in showOptionsMenu.
     */
    private fun dismissAfterRemove() {
        bottomSheet.dismiss()
    }

    /**
     * Completion callback for the section menu items, which are added for every section.
     */
    private fun dismissAfterOptions() {
        bottomSheet.dismiss()
    }

    /**
     * Called from updateContributorHeader inside headerView.post.
     */
    private fun setHeaderDescription(description: String?) {
        headerView.setDescription(description)
    }

    /**
     * The caller's callback runs before the sheet closes.
     */
    private fun selectSubsection(link: ValidSectionLink) {
        onSubsectionSelected?.invoke(link)
        bottomSheet.dismiss()
    }

    /**
     * Opens the source picker on top of the guide for a bag board; a choice is routed to
     * onSourcesSelected, and search to openSourceSearch.
     */
    private fun showSourcePicker(
        section: TocSection,
        subsections: List<TopicInfo>
    ) {
        val sourcePicker = BagBoardSourcesPresenter(
            activity,
            { selectedSections ->
                onSourcesSelected(selectedSections, section)
            },
            {
                // firstOrNull != null acts as an any-match: true when some subsection's remoteid
                // equals getRemoteId().
                subsections.firstOrNull {
                    it.remoteid == getRemoteId()
                } != null
            },
            { openSourceSearch(it, section) }
        )
        // The sheet is expanded so the picker has full height.
        showFlipperView(sourcePicker.getView(), true)
    }

    private fun openSourceSearch(
        picker: BagBoardSourcesPresenter,
        section: TocSection
    ) {
        // A section chosen in search is added to the board through addSectionSource.
        val searchView = SourceSearchPresenter(
            activity,
            null,
            true
        ) {
            addSectionSource(it, section)
        }
        showFlipperView(searchView.getView())
    }

    private fun addSectionSource(
        newSection: Section,
        tocSection: TocSection
    ) {
        // The flipper is reset before the request, so the guide is on screen while the progress
        // dialog shows and when populateSubsections refreshes it.
        resetFlipper()
        // Here section is the class field (the board); the version sent with the edit comes from
        // the TOC section.
        addOrRemoveSource(
            activity,
            true,
            newSection.getRemoteId(),
            section,
            tocSection.getVersion(),
            navFrom,
            { boardsResponse -> populateSubsections(boardsResponse) }
        )
    }

    /**
     * The parameter named section shadows the field, which is why the board is passed below as
     * this.section.
     */
    private fun onSourcesSelected(
        sources: List<BagBoardSource>,
        section: TocSection
    ) {
        // The picker hands over the source tapped; an empty selection changes nothing.
        val sectionRemoteId = sources.firstOrNull()?.getRemoteId() ?: return
        resetFlipper()
        addOrRemoveSource(
            activity,
            true,
            sectionRemoteId,
            this.section,
            section.getVersion(),
            navFrom,
            { boardsResponse -> populateSubsections(boardsResponse) }
        )
    }

    /**
     * Opens with this guide's navFrom, while the other open calls in this class pass the literal
     * "fast_section_switcher".
     */
    private fun openSection(section: Section) {
        SectionNavigator.fromSection(section).open(
            activity,
            navFrom
        )
    }

    /**
     * Called from a row's remove button, which sits on the guide itself, so no flipper reset is
     * needed before the request.
     */
    private fun removeSource(
        info: TopicInfo,
        tocSection: TocSection
    ) {
        addOrRemoveSource(
            activity,
            false,
            info.remoteid,
            section,
            tocSection.getVersion(),
            navFrom,
            { boardsResponse -> populateSubsections(boardsResponse) }
        )
    }

    /**
     * Appends one header plus rows per group, in the given order. A group whose items all lack a
     * remote id is skipped entirely, header included; a group of 4 items with 1 missing an id adds
     * a header and 3 rows.
     */
    private fun appendSidebarGroups(
        itemList: MutableList<ContentGuideListItem>,
        sidebarGroups: List<SidebarGroup>
    ) {
        for (sidebarGroup in sidebarGroups) {
            // The safe call also drops null entries, so every item that is kept has a remote id.
            val items = sidebarGroup.items.filter {
                it?.getRemoteid() != null
            }
            if (items.isNotEmpty()) {
                // on a magazine the user doesn't own, the "magazines" group title is formatted
                val sidebarTitle = when {
                    // Applies only when the section is a magazine, the current user is not its
                    // owner, and the group's usage type is "magazines"; every other group keeps
                    // its own title.
                    section.isMagazine() && !section.isOwner(
                        FlipboardManager.instance.getUser()
                    ) &&
                        sidebarGroup.usageType == "magazines" -> {
                        KeyUtils.format(
                            activity.getString(R.string.magazines_by_format),
                            sidebarGroup.title
                        )
                    }
                    else -> sidebarGroup.title
                }

                itemList += ContentGuideHeaderItem(sidebarTitle)
                itemList += items.map { item ->
                    ContentGuideSectionItem(
                        item.getTitle(),
                        item.getDescription(),
                        imageRes = R.drawable.light_gray_box,
                        image = item.getImage(),
                        circularImage = false,
                        onClick = {
                            openFeedItem(item)
                        }
                    )
                }
            }
        }
    }

    /**
     * Builds a link from the item's remote id, feed type, title, service and small image URL;
     * without a remote id, a tap does nothing.
     */
    private fun openFeedItem(item: FeedItem) {
        val navLink = item.getRemoteid()
        if (navLink != null) {
            val title = item.getTitle()
            val service = item.getService()
            val imageUrl = item.getImage()?.smallURL
            val type = item.getFeedType()
            val sectionLink =
                SectionNavigator.fromRemoteId(
                    navLink,
                    type,
                    title,
                    service,
                    imageUrl
                )
            sectionLink.open(activity, "fast_section_switcher")
        }
    }

    /**
     * Same navigation as openFeedItem, but for rows taken from the content guide response.
     */
    private fun openContentGuideItem(item: ContentGuideItem) {
        val navLink = item.getRemoteid()
        if (navLink != null) {
            val sectionLink =
                SectionNavigator.fromRemoteId(
                    navLink,
                    item.getFeedType(),
                    item.getTitle(),
                    item.getService(),
                    item.getImage()?.smallURL
                )
            sectionLink.open(activity, "fast_section_switcher")
        }
    }

    private fun onEditContributors() {
        ContributorsNavigation.openEditContributors(activity, section.getRemoteId(), "fast_section_switcher")
    }

    private fun onAddContributors() {
        MagazineActions.inviteContributors(activity, section, null, "fast_section_switcher")
    }

    /**
     * An "owner" entry opens the magazine's own profile link; any other entry opens its first
     * section link; nothing happens when neither exists.
     */
    private fun openContributor(commentary: Commentary) {
        val profileSectionLink: FeedSectionLink? = if (commentary.type == "owner") {
            section.getMeta().getProfileSectionLink()
        } else {
            commentary.sectionLinks.firstOrNull()
        }
        if (profileSectionLink != null) {
            SectionNavigator.fromSectionLink(profileSectionLink).open(activity, "fast_section_switcher")
        }
    }

    /**
     * Merges the follower count into the description, e.g. with both present the result is count,
     * separator, description; a blank description leaves the count alone; with no follower metric,
     * the description stub is shown as is.
     */
    private fun updateContributorHeader(descriptionStub: String?, result: CommentaryResult) {
        // A null metrics list or a missing "follower" entry leaves followers null.
        val followers = result.profileMetrics?.firstOrNull { it.getType() == "follower" }
        val followerCount = followers?.let { SectionTextUtil.formatMetric(activity, it) }
        val formattedDescription = when {
            followerCount != null && !descriptionStub.isNullOrBlank() -> "$followerCount${activity.getString(R.string.attribution_inline_activity_separator)}$descriptionStub"
            followerCount != null -> followerCount
            else -> descriptionStub
        }
        // View.post runs the update on the header's UI thread, whichever thread the commentary
        // callback arrives on.
        headerView.post {
            setHeaderDescription(formattedDescription)
        }
    }

    /**
     * Builds the overflow menu: board items or magazine items at most, then section items, which
     * are added for every section.
     */
    private fun showOptionsMenu(optionsButton: View) {
        val popupWindow =
            OptionsPopupMenu(
                activity,
                optionsButton
            )
        val isCurrentUser = FlipboardManager.instance.getUser().isCurrentUser()
        // Board items go to any board, and to customizable topics only when isCurrentUser is
        // false.
        if ((!isCurrentUser && section.isTopic() && section.isCustomizable()) || section.isBoard()) {
            BoardMenuItems.addBoardItems(
                popupWindow,
                activity,
                section,
                UsageEvent.MethodEventData.overflow_menu,
                "fast_section_switcher"
            ) {
                dismissAfterEdit()
            }
        } else if (section.isMagazine()) {
            BoardMenuItems.addMagazineItems(
                popupWindow,
                activity,
                section,
                UsageEvent.MethodEventData.overflow_menu,
                "fast_section_switcher"
            ) {
                dismissAfterRemove()
            }
        }
        SectionMenuItems.addSectionItems(
            popupWindow,
            activity,
            section,
            UsageEvent.MethodEventData.overflow_menu,
            "fast_section_switcher",
            true,
            false
        ) {
            dismissAfterOptions()
        }
        // Each tap builds a new popup; nothing is kept between menus.
        popupWindow.show()
    }

    /**
     * Rebuilds the whole list from a boards response. With a first result, the add-sources row
     * always comes first, and a header plus one row per subsection follow only when there are
     * subsections, so 2 subsections give 4 rows. With no result the list becomes empty.
     */
    private fun populateSubsections(boardsResponse: BoardsResponse) {
        val itemList: MutableList<ContentGuideListItem> =
            mutableListOf()
        val tocSection = boardsResponse.getResults().firstOrNull()
        if (tocSection != null) {
            val subsections =
                tocSection.getSubsections()
            val addSource = ContentGuideActionItem(
                activity.getString(R.string.add_sources_row_title),
                activity.getString(R.string.add_sources_row_description),
                R.drawable.ic_add_source
            ) {
                // The picker receives the TOC section and its current subsections so it can mark
                // sources already on the board.
                showSourcePicker(
                    tocSection,
                    subsections
                )
            }
            itemList += addSource
            if (subsections.isNotEmpty()) {
                itemList += ContentGuideHeaderItem(
                    activity.getString(R.string.source_magazines_title)
                )
                itemList += subsections.map {
                    val isUser =
                        it.feedType == "profile"
                    // Each subsection is resolved to a Section for its author name, image and
                    // click target.
                    val section = FlipboardManager.instance.getUser()
                        .getSectionById(
                            it.remoteid,
                            it.feedType,
                            it.title,
                            it.service,
                            null,
                            false
                        )
                    // The image falls back from the section image to the TOC image to the feed
                    // item's available image; the remove button goes through removeSource with the
                    // same TOC section.
                    ContentGuideSectionItem(
                        it.title,
                        section.getAuthorDisplayName(),
                        imageRes = if (isUser) R.drawable.avatar_default else R.drawable.light_gray_box,
                        image =
                        section.getImage()
                            ?: section.getTocSection()
                                .getImage()
                                ?: section.getFeedItem()
                                ?.getAvailableImage(),
                        circularImage = isUser,
                        removeButtonImage = R.drawable.dismiss,
                        removeButtonTintResId = R.attr.buttonReducedContrast,
                        removeButtonAction = { removeSource(it, tocSection) },
                        onClick = {
                            openSection(section)
                        }
                    )
                }
            }
        }
        adapter.setItems(itemList)
        adapter.refresh()
    }

    companion object {
        /**
         * Shared add/remove routine for board sources; isAdd picks the endpoint, and onSuccess
         * receives the board response returned after the edit.
         */
        internal fun addOrRemoveSource(
            activity: FlipboardActivity,
            isAdd: Boolean,
            sourceRemoteId: String,
            boardSection: Section,
            boardVersion: Int,
            navFrom: String,
            onSuccess: (BoardsResponse) -> Unit
        ) {
            // The non-cancelable progress dialog stops further edits while the request runs. The
            // doFinally block below hides it.
            activity.progressDialog()
                .message(R.string.editing_magazine_progress_text)
                .cancelable(false)
                .show()
            // Both requests take the board id, the source id and the version being edited.
            val sourceRequest = if (isAdd) {
                FlipboardManager.instance.getFlapClient().getClient().addSourceToBoard(
                    boardSection.getBoardId(), sourceRemoteId, boardVersion
                )
            } else {
                FlipboardManager.instance.getFlapClient().getClient().removeSourceFromBoard(
                    boardSection.getBoardId(), sourceRemoteId, boardVersion
                )
            }
            // The request runs on IO and reports on main. Success runs BoardsSaveConsumer, failure
            // runs BoardsErrorConsumer, and doFinally hides the progress dialog in both cases.
            RxUtils.observeOnMain(
                RxUtils.subscribeOnIo(sourceRequest)
            ).doOnNext(BoardsSaveConsumer(onSuccess, boardSection, navFrom, activity))
                .doOnError(BoardsErrorConsumer(boardSection, navFrom, activity))
                .doFinally {
                    hideProgress(
                        activity
                    )
                }
                .subscribe(ObserverAdapter())
        }

        private fun hideProgress(activity: FlipboardActivity) {
            activity.dismissProgressDialog()
        }

        /**
         * Handles a failed edit by tracking the edit with a last argument of 0 and showing an
         * error toast.
         */
        private class BoardsErrorConsumer(
            private val boardSection: Section,
            private val navFrom: String,
            private val activity: FlipboardActivity
        ) : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                onEditError(
                    t
                )
            }

            private fun onEditError(error: Throwable) {
                // The save consumer makes the same call with 1 instead of 0.
                MagazineActions.trackMagazineEdit(
                    boardSection,
                    UsageEvent.EventDataType.edit_sources,
                    UsageEvent.MethodEventData.overflow_menu,
                    navFrom,
                    0
                )
                ToastUtils.showToast(activity, R.string.edit_magazine_error_message)
            }
        }

        /**
         * Handles a successful edit: runs the caller's callback, then tracks the edit and shows a
         * toast.
         */
        private class BoardsSaveConsumer(
            private val onSuccess: (BoardsResponse) -> Unit,
            private val boardSection: Section,
            private val navFrom: String,
            private val activity: FlipboardActivity
        ) : Consumer<BoardsResponse> {
            override fun accept(t: BoardsResponse) {
                onBoardsSaved(t)
            }

            private fun onBoardsSaved(
                boardsResponse: BoardsResponse
            ) {
                // The callback runs first, so the list is rebuilt before tracking and the toast.
                onSuccess(boardsResponse)
                MagazineActions.trackMagazineEdit(
                    boardSection,
                    UsageEvent.EventDataType.edit_sources,
                    UsageEvent.MethodEventData.overflow_menu,
                    navFrom,
                    1
                )
                ToastUtils.showToast(activity, R.string.done_button)
            }
        }
    }

    /**
     * This mapper returns a copy of the list it was given with the sidebar groups appended, so
     * each emission starts from the same items.
     */
    private class SidebarGroupsMapper(
        private val sectionContentGuide: SectionContentGuide,
        private val itemList: MutableList<ContentGuideListItem>
    ) : Function<List<SidebarGroup>, List<ContentGuideListItem>> {
        /**
         * Runs for each sidebar emission that flatMap delivers for one contributor list.
         */
        override fun apply(t: List<SidebarGroup>): List<ContentGuideListItem> =
            mapSidebarGroups(t)

        private fun mapSidebarGroups(
            sidebarGroups: List<SidebarGroup>
        ): MutableList<ContentGuideListItem> {
            // A copy is made so appending never changes the captured list.
            val items = itemList.toMutableList()
            sectionContentGuide.appendSidebarGroups(items, sidebarGroups)
            return items
        }
    }
}
