/*
 * Plain data holder for a link to another section; every field is public and may be null, and
 * toValidSectionLink turns one into the newer UI model when remoteid and feedType are set.
 */
package flipboard.model;

/**
 * A link from an item or a section to another section (a topic, a profile, a magazine ...). Its
 * fields are read and written directly, as the server names them.
 */
public class FeedSectionLink {
    public String type;
    public String feedType;
    public String service;
    public String remoteid;
    public String title;
    public String description;
    public String authorDisplayName;
    public String authorUsername;
    public String username;
    public String userID;
    public String sourceURL;
    public Image image;
}
