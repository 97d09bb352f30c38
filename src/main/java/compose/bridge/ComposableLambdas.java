/*
 * Gives Java code a remembered composable lambda as a plain three-argument function that forwards
 * every call to it.
 */
package compose.bridge;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function3;

/**
 * The composable `rememberComposableLambda(key, tracked, block)` called with an explicit composer.
 * Its callers cast the result to a scoped content (receiver, composer, changed); Kotlin checks that
 * cast by arity, and a ComposableLambda reports arity 2, so the lambda is handed out as a plain
 * three-argument function.
 */
public final class ComposableLambdas {
    private ComposableLambdas() {
    }

    public static Function3<Object, Composer, Integer, Object> rememberComposableLambda(int key, boolean tracked, Object block, Composer composer, int changed) {
        final Function3<Object, Composer, Integer, Object> lambda =
                ComposableLambdaKt.rememberComposableLambda(key, tracked, block, composer, changed);
        // Each call makes a new wrapper even when the remembered lambda is reused, so the returned
        // reference differs across recompositions.
        return (scope, c, flags) -> lambda.invoke(scope, c, flags);
    }
}
