/*
 * Captures the inputs for one CustomFeedPresenter.sectionContent call and replays them as a
 * two-argument Kotlin function. invoke appends the Composer and Integer it is given after the ten
 * stored values and returns the result.
 */
package customfeed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function0;

import java.util.List;

import androidx.compose.runtime.Composer;

public final class BoundFunction2 implements Function2 {
    public final CustomFeedPresenter owner;
    public final FeedSection bindings;
    public final List children;
    public final List modifiers;
    public final String label;
    public final Function3 onClick;
    public final Function0 shape;
    public final Function1 colors;
    public final Function0 border;
    public final int flags;

    public BoundFunction2(CustomFeedPresenter owner,
                          FeedSection bindings,
                          List children,
                          List modifiers,
                          String label,
                          Function3 onClick,
                          Function0 shape,
                          Function1 colors,
                          Function0 border,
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
        // flags is forwarded unchanged as the last stored argument, and nothing in this class
        // reads it.
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // shape and border are both Function0, and children and modifiers are both List, so their
        // order here must follow sectionContent's parameters by hand. p1 and p2 are cast to
        // Composer and Integer and throw ClassCastException on other types.
        return CustomFeedPresenter.sectionContent(this.owner,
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
