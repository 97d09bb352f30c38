package A;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.ColumnScopeInstance;

/** Bridge for lowered Column: ColumnScopeInstance (internal to foundation-layout). */
public final class i_2 {
    public static final ColumnScope a = ColumnScopeInstance.INSTANCE;

    private i_2() {
    }
}
