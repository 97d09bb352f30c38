/*
 * Holds a section's table of contents entry. Section wraps one and reads its id, title, type,
 * service, image URL, board id and source URL through the getters on every call, so this object
 * stays the single source of those values.
 */
package flipboard.model;

import java.util.ArrayList;
import java.util.List;

/** A section as the table of contents and the board calls return it. */
public class TocSection {
    private String remoteid;
    private String title;
    private String feedType;
    private String service;
    private String imageUrl;
    private String boardId;
    private String description;
    private String sourceURL;
    private int version;
    private boolean showLessTuning;
    private boolean customFeed;
    private Image image;
    private TopicInfo rootTopic;
    /**
     * Starts as an empty list, so a TocSection built by either constructor returns an empty list
     * rather than null.
     */
    private List<TopicInfo> subsections = new ArrayList<>();

    public TocSection() {
    }

    /**
     * Sets only the four identity fields. Everything else stays null, 0 or false, so a Section
     * built from it is neither a custom feed nor tuned for show-less.
     */
    public TocSection(String remoteid, String title, String feedType, String service) {
        this.remoteid = remoteid;
        this.title = title;
        this.feedType = feedType;
        this.service = service;
    }

    public String getRemoteid() { return remoteid; }

    public String getTitle() { return title; }

    public String getFeedType() { return feedType; }

    public String getService() { return service; }

    public String getImageUrl() { return imageUrl; }

    public String getBoardId() { return boardId; }

    public String getDescription() { return description; }

    public String getSourceURL() { return sourceURL; }

    public int getVersion() { return version; }

    public boolean getShowLessTuning() { return showLessTuning; }

    public boolean isCustomFeed() { return customFeed; }

    public Image getImage() { return image; }

    public TopicInfo getRootTopic() { return rootTopic; }

    public List<TopicInfo> getSubsections() { return subsections; }
}
