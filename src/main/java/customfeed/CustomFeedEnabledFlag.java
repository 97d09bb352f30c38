/*
 * Gives callers a single static yes/no switch to query.
 */
package customfeed;

public final class CustomFeedEnabledFlag {
    /**
     * Fixed to true; no input or state turns it off.
     */
    public static boolean isEnabled() {
        return true;
    }
}
