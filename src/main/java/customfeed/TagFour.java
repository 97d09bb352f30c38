package customfeed;

public final class TagFour {
    /**
     * Holds the same value as TagThree.tag.
     */
    public static String tag =
            "customfeed.CustomFeedViewModel";
}
