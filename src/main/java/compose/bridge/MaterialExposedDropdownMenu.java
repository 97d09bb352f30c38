/*
 * Lets Java code call the exposed dropdown menu member on a box scope with the caller's composer.
 * The scope is the call's receiver, and the expanded flag, dismiss callback, modifier, scroll
 * state and content are forwarded as given, together with both masks.
 */
package compose.bridge;

import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.material.ExposedDropdownMenuBoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/**
 * ExposedDropdownMenuBoxScope.ExposedDropdownMenu called with an explicit composer, changed mask and
 * default mask, and the scope's stability flag that the call's changed mask carries.
 */
public final class MaterialExposedDropdownMenu {
    /**
     * Copied once, when the class is initialised, from the scope class's $stable field.
     */
    public static final int SCOPE_STABILITY = ExposedDropdownMenuBoxScope.$stable;

    private MaterialExposedDropdownMenu() {
    }

    public static void exposedDropdownMenu(ExposedDropdownMenuBoxScope scope, boolean expanded, Function0<Unit> onDismissRequest,
            Modifier modifier, ScrollState scrollState,
            Function3<? super ColumnScope, ? super Composer, ? super Integer, Unit> content,
            Composer composer, int changed, int defaults) {
        scope.ExposedDropdownMenu(expanded, onDismissRequest, modifier, scrollState, content, composer, changed, defaults);
    }
}
