/*
 * Reason text plus its section links; the getters return the public fields as they are, null
 * included.
 */
package flipboard.model;

import java.util.List;

/** Why an item or a section is shown: a text whose links point at sections. */
public class Reason {
    public String text;
    public List<FeedSectionLink> sectionLinks;

    public String getText() { return text; }

    public List<FeedSectionLink> getSectionLinks() { return sectionLinks; }
}
