package customfeed;

public final class TagOne {
    /**
     * Holds the same value as TagTwo.tag.
     */
    public static String tag =
            "customfeed.CustomFeedTuningViewModel";
}
