/*
 * Exposes two Compose runtime helpers to plain Java: reading the composite key hash through a
 * given composer, and the runtime's invalid-applier failure.
 */
package compose.bridge;

import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;

/**
 * currentCompositeKeyHash called with an explicit composer, and invalidApplier (internal), for
 * content that emits its layout node itself.
 */
public final class Composables {
    private Composables() {
    }

    public static int currentCompositeKeyHash(Composer composer, int changed) {
        return ComposablesKt.getCurrentCompositeKeyHash(composer, changed);
    }

    public static void invalidApplier() {
        ComposablesKt.invalidApplier();
    }
}
