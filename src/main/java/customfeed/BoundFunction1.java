/*
 * Packages the arguments of a CustomFeedPresenter.listContent call into a one-argument Kotlin
 * function, so the list content can be built later once a LazyListScope is available.
 */
package customfeed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

import androidx.compose.foundation.lazy.LazyListScope;

import listing.ListingState;

import androidx.compose.runtime.MutableState;

public final class BoundFunction1 implements Function1 {
    public final List items;
    public final Function2 content;
    public final CustomFeedPresenter owner;
    public final ListingState layout;
    public final Function1 header;
    public final MutableState style;
    public final Function1 footer;
    public final MutableState theme;

    public BoundFunction1(List items,
                          Function2 content,
                          CustomFeedPresenter owner,
                          ListingState layout,
                          Function1 header,
                          MutableState style,
                          Function1 footer,
                          MutableState theme) {
        this.items = items;
        this.content = content;
        this.owner = owner;
        this.layout = layout;
        this.header = header;
        this.style = style;
        this.footer = footer;
        this.theme = theme;
    }

    @Override
    public final Object invoke(Object p1) {
        // The stored values are passed in constructor order with the received scope last, and p1
        // must be a LazyListScope or the cast throws ClassCastException. header and footer are
        // both Function1, and style and theme are both MutableState, so swapping either pair would
        // still compile.
        return CustomFeedPresenter.listContent(this.items,
                this.content,
                this.owner,
                this.layout,
                this.header,
                this.style,
                this.footer,
                this.theme,
                (LazyListScope) p1);
    }
}
