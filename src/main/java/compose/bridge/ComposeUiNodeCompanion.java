/*
 * Hands out Compose UI's layout node factory and property setters as plain Kotlin function objects
 * whose node parameter is typed Object. Java code that emits its own layout node can then create
 * one and set its composite key hash, measure policy, resolved composition locals and modifier
 * without naming the node class. The casts are unchecked, so each setter must only ever receive a
 * node that this constructor produced.
 */
package compose.bridge;

import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * ComposeUiNode.Companion (internal to Compose UI) with its node constructor and setters, for
 * content that emits its layout node itself.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class ComposeUiNodeCompanion {
    public static final ComposeUiNodeCompanion INSTANCE = new ComposeUiNodeCompanion();

    private ComposeUiNodeCompanion() {
    }

    public Function0<Object> getConstructor() {
        return (Function0) ComposeUiNode.Companion.getConstructor();
    }

    public Function2<Object, Integer, Unit> getSetCompositeKeyHash() {
        return (Function2) ComposeUiNode.Companion.getSetCompositeKeyHash();
    }

    public Function2<Object, MeasurePolicy, Unit> getSetMeasurePolicy() {
        return (Function2) ComposeUiNode.Companion.getSetMeasurePolicy();
    }

    public Function2<Object, Modifier, Unit> getSetModifier() {
        return (Function2) ComposeUiNode.Companion.getSetModifier();
    }

    public Function2<Object, CompositionLocalMap, Unit> getSetResolvedCompositionLocals() {
        return (Function2) ComposeUiNode.Companion.getSetResolvedCompositionLocals();
    }
}
