/*
 * Feature switch for custom feed tuning that always reports the feature as on.
 */
package customfeed;

public final class CustomFeedTuningEnabledFlag {
    /**
     * Fixed to true; no input or state turns it off.
     */
    public static boolean isEnabled() {
        return true;
    }
}
