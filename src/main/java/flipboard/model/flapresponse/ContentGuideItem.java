/*
 * Read-only entry of a content guide group. No field has an initial value, so every getter may
 * return null.
 */
package flipboard.model.flapresponse;

import flipboard.model.Image;

/** One section listed in a board's content guide. */
public class ContentGuideItem {
    private String remoteid;
    private String feedType;
    private String title;
    private String description;
    private String service;
    private Image image;

    public String getRemoteid() { return remoteid; }

    public String getFeedType() { return feedType; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getService() { return service; }

    public Image getImage() { return image; }
}
