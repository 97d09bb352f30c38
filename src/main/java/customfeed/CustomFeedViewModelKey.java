/*
 * Static string tag naming the custom feed view model.
 */
package customfeed;

public final class CustomFeedViewModelKey {
    /**
     * Holds the same value as CustomFeedFlagKey.tag.
     */
    public static String tag =
            "customfeed.CustomFeedViewModel";
}
