/*
 * Forwards a material menu item call from Java straight to the Android menu implementation,
 * passing the caller's composer so the item is emitted into whatever group that composer has open.
 * The changed and default masks go through untouched, so their bits must follow the argument order
 * onClick, modifier, enabled, contentPadding, interactionSource, content.
 */
package compose.bridge;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material.AndroidMenu_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/** The material DropdownMenuItem called with an explicit composer, changed mask and default mask. */
public final class MaterialDropdownMenuItem {
    private MaterialDropdownMenuItem() {
    }

    public static void dropdownMenuItem(Function0<Unit> onClick, Modifier modifier, boolean enabled, PaddingValues contentPadding,
            MutableInteractionSource interactionSource, Function3<? super RowScope, ? super Composer, ? super Integer, Unit> content,
            Composer composer, int changed, int defaults) {
        AndroidMenu_androidKt.DropdownMenuItem(onClick, modifier, enabled, contentPadding, interactionSource, content,
                composer, changed, defaults);
    }
}
