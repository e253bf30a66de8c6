/*
 * Replays an ImageView call on recomposition: the constructor keeps all of ImageView's arguments
 * plus two flag words, and invoke hands them back to ImageView with the supplied Composer. Only
 * the changed word is refreshed on each call; the default mask is forwarded as is.
 */
package my.brimevia.coreui.components;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.BlendModeColorFilter;
import androidx.compose.ui.layout.ContentScale;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ImageViewComposableLambda implements Function2 {
    /**
     * Image source as given to ImageView; its type is left open.
     */
    public final Object $model;
    public final Modifier $modifier;
    public final int $placeholderResourceId;
    public final String $contentDescription;
    public final ContentScale $contentScale;
    public final int $tint;
    public final BlendModeColorFilter $colorFilter;

    public final boolean $enabled;
    public final int $$changed;
    /**
     * Marks which ImageView parameters were left at their defaults, so the replay uses defaults
     * for the same ones.
     */
    public final int $$default;

    public ImageViewComposableLambda(Object model, Modifier modifier, int placeholderResourceId, String contentDescription, ContentScale contentScale, int tint, BlendModeColorFilter colorFilter, boolean enabled, int changed, int defaultFlags) {
        this.$model = model;
        this.$modifier = modifier;
        this.$placeholderResourceId = placeholderResourceId;
        this.$contentDescription = contentDescription;
        this.$contentScale = contentScale;
        this.$tint = tint;
        this.$colorFilter = colorFilter;
        this.$enabled = enabled;
        this.$$changed = changed;
        this.$$default = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Setting bit 0 forces the replayed ImageView to run even if its inputs look unchanged;
        // updateChangedFlags then rewrites the per-parameter bits.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        ImageViewKt.ImageView(this.$model, this.$modifier, this.$placeholderResourceId, this.$contentDescription, this.$contentScale, this.$tint, this.$colorFilter, this.$enabled, composer, updateChangedFlags, this.$$default);
        return Unit.INSTANCE;
    }
}
