package T;

import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;

/** Bridge for lowered node emission: currentCompositeKeyHash and invalidApplier (internal). */
public final class k_2 {
    private k_2() {
    }

    public static int a(Composer composer, int changed) {
        return ComposablesKt.getCurrentCompositeKeyHash(composer, changed);
    }

    public static void c() {
        ComposablesKt.invalidApplier();
    }
}
