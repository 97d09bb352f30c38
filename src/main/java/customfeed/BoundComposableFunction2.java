/*
 * Holds every argument of one inputField call so the call can be made later as a two-argument
 * Kotlin function. The constructor stores the values once in final fields. Each invoke passes them
 * to InputFieldKt.inputField, followed by the Composer and Integer it receives, and returns that
 * result.
 */
package customfeed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.foundation.text.KeyboardActions;

import androidx.compose.runtime.Composer;

import androidx.compose.foundation.text.KeyboardOptions;

import textfield.FieldStyle;
import androidx.compose.ui.text.input.VisualTransformation;

import uimodel.FieldState;

public final class BoundComposableFunction2 implements Function2 {
    public final FieldState state;
    public final String text;
    public final Function1 onClick;
    public final int maxLines;
    public final KeyboardOptions keyboard;
    public final KeyboardActions actions;
    public final boolean singleLine;
    public final String placeholder;
    public final boolean enabled;
    public final String label;
    public final boolean readOnly;
    public final androidx.compose.ui.focus.FocusRequester focusRequester;
    public final Function1 onFocus;
    public final FieldStyle style;
    public final VisualTransformation visualTransformation;
    /**
     * These three ints are handed to inputField unchanged as its last stored arguments, and
     * nothing else in this class reads them.
     */
    public final int flags1;
    public final int flags2;
    public final int flags3;

    public BoundComposableFunction2(FieldState state,
                                    String text,
                                    Function1 onClick,
                                    int maxLines,
                                    KeyboardOptions keyboard,
                                    KeyboardActions actions,
                                    boolean singleLine,
                                    String placeholder,
                                    boolean enabled,
                                    String label,
                                    boolean readOnly,
                                    androidx.compose.ui.focus.FocusRequester focusRequester,
                                    Function1 onFocus,
                                    FieldStyle style,
                                    VisualTransformation visualTransformation,
                                    int flags1,
                                    int flags2,
                                    int flags3) {
        // References are stored as given, with no null checks, so later changes inside a mutable
        // argument such as state are seen by every invoke.
        this.state = state;
        this.text = text;
        this.onClick = onClick;
        this.maxLines = maxLines;
        this.keyboard = keyboard;
        this.actions = actions;
        this.singleLine = singleLine;
        this.placeholder = placeholder;
        this.enabled = enabled;
        this.label = label;
        this.readOnly = readOnly;
        this.focusRequester = focusRequester;
        this.onFocus = onFocus;
        this.style = style;
        this.visualTransformation = visualTransformation;
        this.flags1 = flags1;
        this.flags2 = flags2;
        this.flags3 = flags3;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Argument order must match inputField's parameters exactly. Several fields share a type:
        // text, placeholder and label are Strings, onClick and onFocus are Function1, and
        // singleLine, enabled and readOnly are booleans. A swapped pair would still compile but
        // pass the wrong values. p1 must be a Composer and p2 an Integer, or the casts throw
        // ClassCastException.
        return InputFieldKt.inputField(this.state,
                this.text,
                this.onClick,
                this.maxLines,
                this.keyboard,
                this.actions,
                this.singleLine,
                this.placeholder,
                this.enabled,
                this.label,
                this.readOnly,
                this.focusRequester,
                this.onFocus,
                this.style,
                this.visualTransformation,
                this.flags1,
                this.flags2,
                this.flags3,
                (Composer) p1,
                (Integer) p2);
    }
}
