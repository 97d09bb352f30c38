package H0;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.ColorResources_androidKt;

/** Bridge for the lowered call `colorResource(id, composer, changed)`; the color is returned packed. */
public final class c_2 {
    private c_2() {
    }

    public static long a(int id, Composer composer, int changed) {
        return ColorResources_androidKt.colorResource(id, composer, changed);
    }
}
