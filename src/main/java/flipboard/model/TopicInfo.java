/*
 * Plain public-field record naming one topic by remote id, title, feed type and service.
 */
package flipboard.model;

/** A topic (or source) inside a board. */
public class TopicInfo {
    public String remoteid;
    public String title;
    public String feedType;
    public String service;
}
