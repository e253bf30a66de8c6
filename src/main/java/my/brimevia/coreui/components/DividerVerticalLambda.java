/*
 * Restart lambda for DividerVertical: it keeps the modifier, packed color, width, height and
 * change flags, and invoke calls DividerVertical again with them and the Composer it receives.
 */
package my.brimevia.coreui.components;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DividerVerticalLambda implements Function2 {
    /**
     * Color in the packed long form that DividerVertical takes.
     */
    public final long $color;
    public final float $height;
    public final float $width;
    public final int $$changed;
    public final Modifier $modifier;

    public DividerVerticalLambda(Modifier modifier, long color, float width, float height, int changed) {
        this.$modifier = modifier;
        this.$color = color;
        this.$width = width;
        this.$height = height;
        this.$$changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // OR with 1 sets the force bit so the rerun draws instead of skipping, and
        // updateChangedFlags then remaps the other bits.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        DividerVerticalKt.DividerVertical(this.$modifier, this.$color, this.$width, this.$height, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
