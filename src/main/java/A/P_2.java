package A;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.RowScopeInstance;

/** Bridge for lowered Row: RowScopeInstance (internal to foundation-layout). */
public final class P_2 {
    public static final RowScope a = RowScopeInstance.INSTANCE;

    private P_2() {
    }
}
