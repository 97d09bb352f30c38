/*
 * Read-only holder of two URL strings; nothing shown here sets them, so unset ones read as null.
 */
package flipboard.model;

/** Ad metric URLs reported when the user acts on an ad item or its section. */
public class AdMetricValues {
    private String share;
    private String unfollow;

    public String getShare() { return share; }

    public String getUnfollow() { return unfollow; }
}
