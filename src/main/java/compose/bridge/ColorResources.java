/*
 * Lets Java call colorResource by passing the current Composer and changed flags itself; call it
 * only during composition.
 */
package compose.bridge;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.ColorResources_androidKt;

/** The composable `colorResource(id)` called with an explicit composer; the color is returned packed. */
public final class ColorResources {
    private ColorResources() {
    }

    public static long colorResource(int id, Composer composer, int changed) {
        return ColorResources_androidKt.colorResource(id, composer, changed);
    }
}
