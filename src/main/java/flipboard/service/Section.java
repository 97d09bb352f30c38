/*
 * Wraps a TocSection and its SectionMetadata into the object that screens work with. Identity,
 * title, type, service and image URL are read live from the TocSection. Ownership, author, profile
 * item, contributors and the bag-board and tuning flags are copied once in the constructor. Type
 * checks compare feedType strings, and a bag board also counts as a board. Network calls go
 * through FlipboardManager.instance's FlapClient: getSidebarGroups and observeMetric return
 * Observables on IO threads for the caller to subscribe to, and removeContributor reports through
 * an ApiCallback on the main thread.
 */
package flipboard.service;

import flipboard.model.AdMetricValues;
import flipboard.model.Commentary;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.model.Metric;
import flipboard.model.NglFeedConfig;
import flipboard.model.SectionMetadata;
import flipboard.model.SidebarGroup;
import flipboard.model.TocSection;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import observers.OptionalValue;

/**
 * A section the user can open: a magazine, a topic, a board, a profile, a custom feed ... It wraps
 * the table of contents entry and the metadata the server sends. Kotlin callers read it through
 * getters and as properties, so it keeps the Java bean shape.
 */
public class Section {

    private final TocSection tocSection;
    /**
     * Never null, because the constructors put an empty SectionMetadata in place of a missing one.
     */
    public final SectionMetadata metadata;
    private FeedItem sourceItem;
    private FeedItem profileItem;
    private Image image;
    private String authorDisplayName;
    private NglFeedConfig nglFeedConfig;
    private AdMetricValues adMetricValues;
    private List<Commentary> commentaries;
    private String pinnedItemId;
    private String ownerUserId;
    private boolean following;
    private boolean isPrivate;
    private boolean isGroup;
    private boolean isBagBoard;
    private boolean isCustomFeed;
    private boolean isEditable;
    private boolean isCustomizable;
    private boolean isGenericPackage;
    private boolean isUserCreated;
    private boolean showLessTuning;
    private boolean hidesItemReason;
    private boolean hideCounts;

    public Section(TocSection tocSection) {
        // Delegates with an empty metadata, so every field copied below starts null or false.
        this(tocSection, new SectionMetadata());
    }

    public Section(TocSection tocSection, SectionMetadata metadata) {
        this.tocSection = tocSection;
        // A null metadata is replaced before any field is read from it; tocSection must not be
        // null, since it is read below.
        this.metadata = metadata != null ? metadata : new SectionMetadata();
        // These copies are taken once, so reassigning those metadata fields afterwards doesn't
        // show up in this Section's getters.
        this.isBagBoard = this.metadata.bagBoard;
        this.ownerUserId = this.metadata.owner;
        this.authorDisplayName = this.metadata.authorDisplayName;
        this.profileItem = this.metadata.profileItem;
        this.commentaries = this.metadata.commentaries;
        this.showLessTuning = tocSection.getShowLessTuning();
        this.isCustomFeed = tocSection.isCustomFeed();
    }

    /** The id of a user's profile section on a service. */
    public static String userSectionId(String userId, String service) {
        // Example: userId "42" with a null service gives "flipboard/user/42", and with service "x"
        // it gives "x/user/42"; a null userId becomes the text "null".
        return (service != null ? service : "flipboard") + "/user/" + userId;
    }

    public TocSection getTocSection() { return tocSection; }

    public SectionMetadata getMeta() { return metadata; }

    public String getRemoteId() { return tocSection.getRemoteid(); }

    /** The id sections are stored and compared by; the same as the remote id. */
    public String getSectionId() { return tocSection.getRemoteid(); }

    public String getTitle() { return tocSection.getTitle(); }

    public String getDisplayName() { return getTitle(); }

    public String getFeedType() { return tocSection.getFeedType(); }

    public String getService() { return tocSection.getService(); }

    public String getImageUrl() { return tocSection.getImageUrl(); }

    public String getBoardId() { return tocSection.getBoardId(); }

    public Image getImage() { return image; }

    public String getAuthorDisplayName() { return authorDisplayName; }

    /**
     * Built on the first call with only the TocSection's source URL and cached after that, so
     * later source URL changes don't reach it.
     */
    public FeedItem getSourceItem() {
        if (sourceItem == null) {
            sourceItem = new FeedItem();
            sourceItem.setSourceURL(tocSection.getSourceURL());
        }
        return sourceItem;
    }

    /**
     * Unlike getSourceItem, this returns null until getSourceItem has run once.
     */
    public FeedItem getFeedItem() { return sourceItem; }

    public FeedItem getProfileItem() { return profileItem; }

    public NglFeedConfig getNglFeedConfig() { return nglFeedConfig; }

    public AdMetricValues getAdMetricValues() { return adMetricValues; }

    public List<Commentary> getCommentaries() { return commentaries; }

    public boolean isMagazine() { return "magazine".equals(getFeedType()); }

    public boolean isTopic() { return "topic".equals(getFeedType()); }

    /**
     * True for feedType "board", or when the metadata flagged a bag board, whatever the feed type.
     */
    public boolean isBoard() { return "board".equals(getFeedType()) || isBagBoard; }

    public boolean isProfile() { return "profile".equals(getFeedType()); }

    public boolean isGroup() { return isGroup; }

    public boolean isBagBoard() { return isBagBoard; }

    public boolean isCustomFeed() { return isCustomFeed; }

    public boolean isEditable() { return isEditable; }

    public boolean isCustomizable() { return isCustomizable; }

    public boolean isPrivate() { return isPrivate; }

    public boolean isGenericPackage() { return isGenericPackage; }

    public boolean isUserCreated() { return isUserCreated; }

    public boolean isFollowing() { return following; }

    public boolean supportsShowLessTuning() { return showLessTuning; }

    public boolean hidesItemReason() { return hidesItemReason; }

    public boolean shouldHideCounts() { return hideCounts; }

    /** The context passed along with links opened from this section's items. */
    public String linkContext() { return getRemoteId(); }

    public boolean isOwner(User user) {
        // False for a null user or an unknown owner; otherwise the owner id must equal the user's
        // uid exactly.
        return user != null && ownerUserId != null && ownerUserId.equals(user.getUid());
    }

    public boolean isOwnedBy(FlipboardService service) {
        // Same check, made against the service's uid, which FlipboardService reads from the
        // signed-in user.
        return service != null && ownerUserId != null && ownerUserId.equals(service.getUid());
    }

    public void setPinnedItemId(String itemId) { this.pinnedItemId = itemId; }

    public void clearPinnedItem() { this.pinnedItemId = null; }

    /** The groups shown beside this section in its content guide, from the server. */
    public Observable<List<SidebarGroup>> getSidebarGroups() {
        // Only subscribeOn is applied, so results arrive off the main thread unless the caller
        // adds observeOn.
        return FlipboardManager.instance.flapClient().api().sidebarGroups(getRemoteId()).subscribeOn(Schedulers.io());
    }

    /** The metric of the given type (for example "follower") from the server, empty when the section has none. */
    public Observable<OptionalValue<Metric>> observeMetric(String type) {
        // Reuses the commentary call with this section's remote id as the only id, and scans the
        // result's profile metrics.
        return FlipboardManager.instance.flapClient().api().commentary(Collections.singletonList(getRemoteId()))
                .subscribeOn(Schedulers.io())
                .map(result -> {
                    Metric found = null;
                    if (result.getProfileMetrics() != null) {
                        for (Metric metric : result.getProfileMetrics()) {
                            // The first metric whose type matches exactly wins. For example, type
                            // "follower" over metrics ["like", "follower"] picks the second; a
                            // null list or no match yields an empty OptionalValue.
                            if (type.equals(metric.getType())) {
                                found = metric;
                                break;
                            }
                        }
                    }
                    return new OptionalValue<>(found);
                });
    }

    /** Removes a contributor from this magazine on the server. */
    public void removeContributor(String magazineTarget, Commentary contributor, ApiClient.ApiCallback<Map<String, Object>> callback) {
        // contributor must be non-null, since its user id is read before any request is made.
        FlipboardManager.instance.flapClient().api().removeContributor(magazineTarget, contributor.getUserid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Success needs the reply's "success" entry to be Boolean true; a missing
                    // entry or any other value goes to notifyFailure with the "message" entry.
                    if (Boolean.TRUE.equals(result.get("success"))) {
                        callback.onSuccess(result);
                    } else {
                        callback.notifyFailure((String) result.get("message"));
                    }
                }, error -> callback.notifyFailure(error.getMessage()));
    }
}
