/*
 * Stores the arguments of a ClickableOption call so Compose can replay it on recomposition; invoke
 * casts the first argument to the Composer, ignores the second and calls ClickableOption with the
 * saved values.
 */
package my.brimevia.coreui.components;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ClickableOptionLambda implements Function2 {
    public final String label;
    public final String value;
    public final Function0 onClick;
    public final Modifier modifier;
    public final String description;
    public final boolean selected;
    public final int changed;
    /**
     * Passed through unmodified as the last argument of ClickableOption and, unlike changed, never
     * run through updateChangedFlags.
     */
    public final int changed1;

    public ClickableOptionLambda(String label, String value, Function0 onClick, Modifier modifier, String description, boolean selected, int changed, int changed1) {
        this.label = label;
        this.value = value;
        this.onClick = onClick;
        this.modifier = modifier;
        this.description = description;
        this.selected = selected;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Bit 0 forces the replayed call to run instead of being skipped; for example, changed 0
        // becomes 1 before updateChangedFlags adjusts it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        ClickableOptionKt.ClickableOption(this.label, this.value, this.onClick, this.modifier, this.description, this.selected, composer, updateChangedFlags, this.changed1);
        Unit unit = Unit.INSTANCE;
        return unit;
    }
}
