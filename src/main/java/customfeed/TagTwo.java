package customfeed;

public final class TagTwo {
    /**
     * Holds the same value as TagOne.tag.
     */
    public static String tag =
            "customfeed.CustomFeedTuningViewModel";
}
