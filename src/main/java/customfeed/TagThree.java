package customfeed;

public final class TagThree {
    /**
     * Holds the same value as TagFour.tag.
     */
    public static String tag =
            "customfeed.CustomFeedViewModel";
}
