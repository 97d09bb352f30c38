package b0;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function3;

/**
 * Bridge for the lowered call `rememberComposableLambda(key, tracked, block, composer, changed)`.
 * Its callers use the lambda as a scoped content (receiver, composer, changed), so it is typed as
 * that Function3.
 */
public final class c_2 {
    private c_2() {
    }

    public static Function3<Object, Composer, Integer, Object> d(int key, boolean tracked, Object block, Composer composer, int changed) {
        return ComposableLambdaKt.rememberComposableLambda(key, tracked, block, composer, changed);
    }
}
