/*
 * Publishes a mutable static string spelling the view model's qualified class name.
 */
package customfeed;

public final class CustomFeedFlagKey {
    /**
     * Holds the same value as CustomFeedViewModelKey.tag.
     */
    public static String tag =
            "customfeed.CustomFeedViewModel";
}
