/*
 * Exposes Row's measure policy builder and its shared scope object to Java. Code that creates the
 * Row layout node itself can then measure children exactly as Row does and hand its content the
 * same RowScope receiver.
 */
package compose.bridge;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;

/**
 * Row's measure policy and scope, for content that emits its Row node itself (both internal to
 * foundation-layout).
 */
public final class RowLayout {
    public static final RowScope SCOPE = RowScopeInstance.INSTANCE;

    private RowLayout() {
    }

    public static MeasurePolicy measurePolicy(Arrangement.Horizontal arrangement, Alignment.Vertical alignment, Composer composer, int changed) {
        return RowKt.rowMeasurePolicy(arrangement, alignment, composer, changed);
    }
}
