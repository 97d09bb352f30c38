/*
 * Holds one feed entry's server fields and derives display values from them. Most accessors return
 * a field unchanged, but a few fall back. getPlainText uses text, getAvailableImage and
 * findOriginal walk the refersTo chain, and getSection searches sectionLinks. getCommentary
 * creates an empty record on first read. setLiked is the only setter that notifies observers; the
 * other setters change state silently. Observers live in a transient list, which Gson and Java
 * serialization skip, and the list is created only on the first addObserver.
 */
package flipboard.model;

import flipboard.service.FlipboardService;
import flipboard.service.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One item of a feed, as the server sends it. Kotlin callers read it both through getters and as
 * properties, so it keeps the Java bean shape.
 */
public class FeedItem {

    /** Told when the item's social state (likes, comments, shares) changes. */
    public interface Observer {
        /**
         * Called synchronously by notifyChanged, which in this class runs only from setLiked, on
         * whichever thread changed the item.
         */
        void onItemChanged(FeedItem item);
    }

    private String id;
    private String type;
    private String feedType;
    private String service;
    private String title;
    private String text;
    private String plainText;
    private String description;
    private String strippedExcerptText;
    private String sourceURL;
    private String sourceDomain;
    private String remoteid;
    private String socialActivityId;
    private String userid;
    private String authorDisplayName;
    private String authorUsername;
    private String topicName;
    private String activityPubServiceDomain;
    private String sectionIdToReportWhenFlagged;
    private Image image;
    private FeedSectionLink section;
    private FeedSectionLink authorSectionLink;
    private FeedSectionLink detailSectionLink;
    private List<FeedSectionLink> sectionLinks;
    private List<FeedSectionLink> relatedTopics;
    private Reason reason;
    private FeedItem flipAttributionItem;
    private FeedItem refersTo;
    private Object flintAd;
    private AdMetricValues metricValues;
    private CommentaryResult.Item commentary;
    private boolean bookmarked;
    private boolean pinned;
    private boolean liked;
    private boolean likeable;
    private boolean canMute;
    /**
     * Starts true, so an item whose data never sets the flag may still share its link.
     */
    private boolean canShareLink = true;
    private boolean paywall;
    private boolean promoted;
    private boolean retweetText;

    /**
     * Transient, so observers are never written out with the item and are absent after parsing
     * until addObserver creates the list.
     */
    private transient List<Observer> observers;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getFeedType() { return feedType; }
    public void setFeedType(String feedType) { this.feedType = feedType; }

    public String getService() { return service; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getText() { return text; }

    /**
     * Falls back to the raw text when no plain text was sent; if both are null the result is null.
     */
    public String getPlainText() { return plainText != null ? plainText : text; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getStrippedExcerptText() { return strippedExcerptText; }

    public String getSourceURL() { return sourceURL; }
    public void setSourceURL(String sourceURL) { this.sourceURL = sourceURL; }

    public String getSourceDomain() { return sourceDomain; }

    public String getRemoteid() { return remoteid; }

    public String getSocialActivityId() { return socialActivityId; }

    public String getUserid() { return userid; }

    public String getAuthorDisplayName() { return authorDisplayName; }

    public String getAuthorUsername() { return authorUsername; }

    public String getTopicName() { return topicName; }

    public String getActivityPubServiceDomain() { return activityPubServiceDomain; }

    public String getSectionIdToReportWhenFlagged() { return sectionIdToReportWhenFlagged; }

    public Image getImage() { return image; }

    /** The image to show for this item: its own, else the one of the item it refers to. */
    public Image getAvailableImage() {
        if (image != null) return image;
        // Recurses through referred items. If A and B have no image and C has one, A → B → C gives
        // C's image, and a chain with no image at all gives null.
        return refersTo != null ? refersTo.getAvailableImage() : null;
    }

    /** The section a "section" item stands for: its own, else its "link" section link. */
    public FeedSectionLink getSection() {
        // An explicit section wins; with no section and no links the result is the null section.
        if (section != null || sectionLinks == null) return section;
        for (FeedSectionLink link : sectionLinks) {
            // The first link of type "link" in list order is returned, so list order decides
            // between several.
            if ("link".equals(link.type)) return link;
        }
        return null;
    }

    public FeedSectionLink getAuthorSectionLink() { return authorSectionLink; }

    public FeedSectionLink getDetailSectionLink() { return detailSectionLink; }

    public List<FeedSectionLink> getSectionLinks() { return sectionLinks; }
    public void setSectionLinks(List<FeedSectionLink> sectionLinks) { this.sectionLinks = sectionLinks; }

    public List<FeedSectionLink> getRelatedTopics() {
        // Never null: a missing list becomes an immutable empty list, so callers must not add to
        // the result.
        return relatedTopics != null ? relatedTopics : Collections.<FeedSectionLink>emptyList();
    }

    public Reason getReason() { return reason; }

    public FeedItem getFlipAttributionItem() { return flipAttributionItem; }

    /** Follows the chain of referred items to the first one, which is the original post. */
    public FeedItem findOriginal() {
        // A repost R of P, which refers to O, returns O; an item that refers to nothing returns
        // itself.
        return refersTo != null ? refersTo.findOriginal() : this;
    }

    public Object getFlintAd() { return flintAd; }

    public AdMetricValues getMetricValues() { return metricValues; }

    public CommentaryResult.Item getCommentary() {
        // Created on first read and kept, so this getter never returns null and later reads share
        // and mutate the same record.
        if (commentary == null) commentary = new CommentaryResult.Item();
        return commentary;
    }

    public boolean isBookmarked() { return bookmarked; }
    public void setBookmarked(boolean bookmarked) { this.bookmarked = bookmarked; }

    public boolean getPinned() { return pinned; }
    public void setPinned(boolean pinned) { this.pinned = pinned; }

    public boolean isLiked() { return liked; }
    public void setLiked(boolean liked) {
        this.liked = liked;
        // The field is stored before observers run, so observers read the new value.
        notifyChanged();
    }

    public boolean isLikeable() { return likeable; }

    public boolean getCanMute() { return canMute; }

    /**
     * A server flag, separate from canShareUrl, which only checks that a source URL exists.
     */
    public boolean getCanShareLink() { return canShareLink; }

    public boolean getPaywall() { return paywall; }

    public boolean isPromoted() { return promoted; }

    public boolean isRetweetText() { return retweetText; }

    /**
     * These checks compare exact strings; a null type makes every one of them false.
     */
    public boolean isStatus() { return "status".equals(type); }
    public boolean isPost() { return "post".equals(type); }
    public boolean isVideo() { return "video".equals(type); }
    public boolean isImage() { return "image".equals(type); }
    public boolean isAlbum() { return "album".equals(type); }
    public boolean isAudio() { return "audio".equals(type); }
    public boolean isSection() { return "section".equals(type); }

    public boolean isFromActivityPub() { return "activity".equals(service); }
    public boolean isFromBluesky() { return "bluesky".equals(service); }
    /**
     * A null service is not third party, while any other value except "flipboard", including
     * "activity" and "bluesky", is.
     */
    public boolean isFromThirdPartyService() { return service != null && !"flipboard".equals(service); }

    /** The service whose social actions apply to this item. */
    public String socialServiceName() { return service; }

    public boolean canShareUrl() { return sourceURL != null; }

    public boolean hasItemActionBarAttribution() { return flipAttributionItem != null; }

    /**
     * Requires both the server's likeable flag and a non-null user; the user is not otherwise
     * inspected.
     */
    public boolean isLikeableByUser(User user) { return likeable && user != null; }

    public boolean isAuthor(FlipboardService service) {
        // False when either userid or service is null; otherwise the ids must be equal, so a null
        // uid also gives false.
        return userid != null && service != null && userid.equals(service.getUid());
    }

    public void addObserver(Observer observer) {
        if (observers == null) observers = new ArrayList<>();
        // contains uses equals, so adding the same observer twice registers it only once.
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        // Removing an observer that was never added, or removing before any add, does nothing.
        if (observers != null) observers.remove(observer);
    }

    private void notifyChanged() {
        // Returns before any work when no observer was ever added.
        if (observers == null) return;
        // Iterates over a copy, so an observer may remove itself or add others during its callback
        // without a ConcurrentModificationException; those changes apply from the next
        // notification.
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onItemChanged(this);
        }
    }
}
