/*
 * Captures every argument of one BookImageButtonView call so Compose can rerun that call when its
 * scope is recomposed. invoke takes the Composer, recomputes the change flags and passes all
 * captured values back in the same order. The incoming int argument is read and ignored, and the
 * stored flags drive the call instead.
 */
package my.brimevia.coreui.components;

import androidx.compose.foundation.Indication;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BookImageButtonViewLambda implements Function2 {
    public final Object image;
    public final String title;
    public final Modifier modifier;
    public final BookTitlePosition titlePosition;

    public final String contentDescription;
    /**
     * Bit-packed change flags for the first group of parameters, as they stood when the call was
     * first made; changed1 covers the remaining parameters.
     */
    public final int changed;
    public final int changed1;
    public final Indication indication;
    public final MutableInteractionSource interactionSource;
    public final Function2 imageContent;
    public final Function2 topContent;
    public final Function2 bottomContent;
    public final boolean selected;
    public final Function0 onClick;
    public final Function0 onLongClick;
    /**
     * Bitmask of which parameters took their default values, passed through as is on every rerun.
     */
    public final int defaultFlags;

    public BookImageButtonViewLambda(String title, Object image, Modifier modifier, BookTitlePosition titlePosition, Indication indication, MutableInteractionSource interactionSource, Function2 imageContent, String contentDescription, Function2 topContent, Function2 bottomContent, boolean selected, Function0 onClick, Function0 onLongClick, int changed, int changed1, int defaultFlags) {
        this.title = title;
        this.image = image;
        this.modifier = modifier;
        this.titlePosition = titlePosition;
        this.indication = indication;
        this.interactionSource = interactionSource;
        this.imageContent = imageContent;
        this.contentDescription = contentDescription;
        this.topContent = topContent;
        this.bottomContent = bottomContent;
        this.selected = selected;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaultFlags = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Setting bit 0 forces the rerun to execute rather than skip; for example, changed 4
        // becomes 5 before updateChangedFlags adjusts the per-parameter bits.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // changed1 gets no forced bit, because the force bit lives only in the first flag word.
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        BookImageButtonViewKt.BookImageButtonView(this.title, this.image, this.modifier, this.titlePosition, this.indication, this.interactionSource, this.imageContent, this.contentDescription, this.topContent, this.bottomContent, this.selected, this.onClick, this.onLongClick, composer, updateChangedFlags, updateChangedFlags2, this.defaultFlags);
        Unit unit = Unit.INSTANCE;
        return unit;
    }
}
