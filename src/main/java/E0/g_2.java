package E0;

import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Bridge for lowered node emission: ComposeUiNode.Companion (internal to Compose UI) with its node
 * constructor and setters.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class g_2 {
    public static final g_2 j = new g_2();

    private g_2() {
    }

    public Function0<Object> a() {
        return (Function0) ComposeUiNode.Companion.getConstructor();
    }

    public Function2<Object, Integer, Unit> b() {
        return (Function2) ComposeUiNode.Companion.getSetCompositeKeyHash();
    }

    public Function2<Object, MeasurePolicy, Unit> c() {
        return (Function2) ComposeUiNode.Companion.getSetMeasurePolicy();
    }

    public Function2<Object, Modifier, Unit> d() {
        return (Function2) ComposeUiNode.Companion.getSetModifier();
    }

    public Function2<Object, CompositionLocalMap, Unit> e() {
        return (Function2) ComposeUiNode.Companion.getSetResolvedCompositionLocals();
    }
}
