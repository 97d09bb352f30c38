package flipboard.model;

/** What the server tells about a section beyond its table of contents entry. */
public class SectionMetadata {
    public String description;
    public int version;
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
