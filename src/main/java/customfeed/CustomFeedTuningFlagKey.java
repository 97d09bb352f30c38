/*
 * Static string tag naming the custom feed tuning view model.
 */
package customfeed;

public final class CustomFeedTuningFlagKey {
    /**
     * Holds the same value as CustomFeedTuningViewModelKey.tag.
     */
    public static String tag =
            "customfeed.CustomFeedTuningViewModel";
}
