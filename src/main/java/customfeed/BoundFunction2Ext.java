/*
 * Binds the eighteen inputs of CustomFeedPresenter.landingPageContent into a two-argument Kotlin
 * function so that call can run later. invoke passes the stored values in constructor order, then
 * the Composer and Integer it receives, and returns the result. All fields are final and set once,
 * so every invoke uses the same captured values.
 */
package customfeed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import java.util.List;

import listing.ListingState;

import androidx.compose.runtime.Composer;

public final class BoundFunction2Ext implements Function2 {
    public final CustomFeedPresenter owner;
    public final LandingPageUiState database;
    public final boolean enabled;
    public final String name;
    public final String title;
    public final String subtitle;
    public final ListingState keys;
    public final List items;
    public final List groups;
    /**
     * The seven callbacks are positional. onFirst, onSecond, onThird and onFifth are Function1,
     * and onFourth, onSixth and onSeventh are Function0, so reordering them still compiles but
     * wires each handler to the wrong slot.
     */
    public final Function1 onFirst;
    public final Function1 onSecond;
    public final Function1 onThird;
    public final Function0 onFourth;
    public final Function1 onFifth;
    public final Function0 onSixth;
    public final Function0 onSeventh;
    public final int width;
    public final int height;

    public BoundFunction2Ext(CustomFeedPresenter owner,
                             LandingPageUiState database,
                             boolean enabled,
                             String name,
                             String title,
                             String subtitle,
                             ListingState keys,
                             List items,
                             List groups,
                             Function1 onFirst,
                             Function1 onSecond,
                             Function1 onThird,
                             Function0 onFourth,
                             Function1 onFifth,
                             Function0 onSixth,
                             Function0 onSeventh,
                             int width,
                             int height) {
        this.owner = owner;
        this.database = database;
        this.enabled = enabled;
        this.name = name;
        this.title = title;
        this.subtitle = subtitle;
        this.keys = keys;
        this.items = items;
        this.groups = groups;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onThird = onThird;
        this.onFourth = onFourth;
        this.onFifth = onFifth;
        this.onSixth = onSixth;
        this.onSeventh = onSeventh;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Argument order here must match landingPageContent. Besides the callbacks, name, title
        // and subtitle are all Strings, and items and groups are both Lists. A p1 that is not a
        // Composer or a p2 that is not an Integer fails the cast with ClassCastException.
        return CustomFeedPresenter.landingPageContent(this.owner,
                this.database,
                this.enabled,
                this.name,
                this.title,
                this.subtitle,
                this.keys,
                this.items,
                this.groups,
                this.onFirst,
                this.onSecond,
                this.onThird,
                this.onFourth,
                this.onFifth,
                this.onSixth,
                this.onSeventh,
                this.width,
                this.height,
                (Composer) p1,
                (Integer) p2);
    }
}
