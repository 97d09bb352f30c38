/*
 * Carries a section's server metadata. Section's constructor copies bagBoard, owner,
 * authorDisplayName, profileItem and commentaries into its own fields once, so reassigning those
 * fields here afterwards doesn't reach an existing Section. The private fields can only be read
 * through the getters.
 */
package flipboard.model;

import java.util.List;

/** What the server tells about a section beyond its table of contents entry. */
public class SectionMetadata {
    public String description;
    public int version;
    public boolean bagBoard;
    public String owner;
    public String authorDisplayName;
    public FeedItem profileItem;
    /** The magazine's contributors. */
    public List<Commentary> commentaries;
    private String magazineTarget;
    private Reason reason;
    private boolean dynamicFeed;
    private boolean magazineContributorsCanInviteOthers;
    private FeedSectionLink profileSectionLink;

    public String getMagazineTarget() { return magazineTarget; }

    public Reason getReason() { return reason; }

    public boolean getDynamicFeed() { return dynamicFeed; }

    public boolean getMagazineContributorsCanInviteOthers() { return magazineContributorsCanInviteOthers; }

    public FeedSectionLink getProfileSectionLink() { return profileSectionLink; }
}
