/*
 * Defers a call to AddSourcesContent.buildResults. The constructor captures nine values, and
 * invoke supplies them with the LazyListScope it receives as the tenth and final argument,
 * returning whatever buildResults returns.
 */
package customfeed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

import androidx.compose.foundation.lazy.LazyListScope;

import androidx.compose.runtime.MutableState;

public final class BoundFunction1Alt implements Function1 {
    public final AddSourcesUiState owner;
    public final List items;
    public final Function2 content;
    public final MutableState header;
    public final MutableState footer;
    public final String label;
    public final Function1 body;
    public final MutableState trailing;
    public final MutableState leading;

    public BoundFunction1Alt(AddSourcesUiState owner,
                             List items,
                             Function2 content,
                             MutableState header,
                             MutableState footer,
                             String label,
                             Function1 body,
                             MutableState trailing,
                             MutableState leading) {
        this.owner = owner;
        this.items = items;
        this.content = content;
        this.header = header;
        this.footer = footer;
        this.label = label;
        this.body = body;
        this.trailing = trailing;
        this.leading = leading;
    }

    @Override
    public final Object invoke(Object p1) {
        // Four fields are MutableState (header, footer, trailing, leading), so the compiler cannot
        // catch them passed out of order, and this list must stay aligned with buildResults'
        // parameters. A p1 that is not a LazyListScope makes the cast throw ClassCastException.
        return AddSourcesContent.buildResults(this.owner,
                this.items,
                this.content,
                this.header,
                this.footer,
                this.label,
                this.body,
                this.trailing,
                this.leading,
                (LazyListScope) p1);
    }
}
