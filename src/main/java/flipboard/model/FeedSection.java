package flipboard.model;

/** The section an item of type "section" stands for. */
public class FeedSection {
    public String remoteid;
    public String feedType;
    public String title;
}
