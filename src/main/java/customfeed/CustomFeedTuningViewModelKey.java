/*
 * Static string tag naming the custom feed tuning view model.
 */
package customfeed;

public final class CustomFeedTuningViewModelKey {
    /**
     * Holds the same value as CustomFeedTuningFlagKey.tag.
     */
    public static String tag =
            "customfeed.CustomFeedTuningViewModel";
}
