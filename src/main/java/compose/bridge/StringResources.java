/*
 * Reads a string resource through a given composer, forwarding the changed mask unchanged, so Java
 * code can fetch localised text during composition.
 */
package compose.bridge;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

/** The composable `stringResource(id)` called with an explicit composer. */
public final class StringResources {
    private StringResources() {
    }

    public static String stringResource(int id, Composer composer, int changed) {
        return StringResources_androidKt.stringResource(id, composer, changed);
    }
}
