package customfeed;

import functions.Function1;
import functions.Function2;
import functions.Function3;
import functions.Supplier;

import java.util.List;

import runtime.Composer;

/**
 * Holds the arguments of one sectionContent call so it can be run later as a two-argument
 * function.
 */
public final class BoundFunction2 implements Function2 {
    public final LandingPageScreen owner;
    public final FeedSection bindings;
    public final List children;
    public final List modifiers;
    public final String label;
    public final Function3 onClick;
    public final Supplier shape;
    public final Function1 colors;
    public final Supplier border;
    public final int flags;

    public BoundFunction2(LandingPageScreen owner,
                          FeedSection bindings,
                          List children,
                          List modifiers,
                          String label,
                          Function3 onClick,
                          Supplier shape,
                          Function1 colors,
                          Supplier border,
                          int flags) {
        this.owner = owner;
        this.bindings = bindings;
        this.children = children;
        this.modifiers = modifiers;
        this.label = label;
        this.onClick = onClick;
        this.shape = shape;
        this.colors = colors;
        this.border = border;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The first argument must be a Composer and the second an Integer, or the casts throw
        // ClassCastException.
        return LandingPageScreen.sectionContent(this.owner,
                this.bindings,
                this.children,
                this.modifiers,
                this.label,
                this.onClick,
                this.shape,
                this.colors,
                this.border,
                this.flags,
                (Composer) p1,
                (Integer) p2);
    }
}
