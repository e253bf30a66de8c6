package my.brimevia.coreui.components;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.room.Room;

import coil.util._Collections;

import kotlin.LazyKt__LazyJVMKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A single class serves four composable bodies; the variant chosen by each static instance decides
 * which one runs.
 */
public final class TopAppBarSearchComposableLambda implements Function2 {

    public static final TopAppBarSearchComposableLambda ALL_TEXT = new TopAppBarSearchComposableLambda(1);
    public static final TopAppBarSearchComposableLambda CLOSE_ICON = new TopAppBarSearchComposableLambda(0);
    public static final TopAppBarSearchComposableLambda MORE_ICON = new TopAppBarSearchComposableLambda(2);
    public static final TopAppBarSearchComposableLambda BACK_ICON = new TopAppBarSearchComposableLambda(3);
    // Selects which of the merged composable bodies this instance runs
    public final int variant;

    public TopAppBarSearchComposableLambda(int i) {
        this.variant = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                // When the low two bits equal 2 and the composer is skipping, nothing changed, so
                // the group is skipped.
                if ((((Number) obj2).intValue() & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // Flags 48 mark the content description as static; 12 leaves the modifier and
                    // tint at their defaults.
                    IconKt.Icon_ww6aTOc(LazyKt__LazyJVMKt.getClose(), null, null, 0L, composer, 48, 12);
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((ComposerImpl) composer2).getSkipping()) {
                    ((ComposerImpl) composer2).skipToGroupEnd();
                } else {
                    // The final mask 131070 sets every bit except bit 0, so every parameter other
                    // than the text takes its default.
                    TextKt.Text__4IGK_g("All", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 6, 0, 131070);
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((ComposerImpl) composer3).getSkipping()) {
                    ((ComposerImpl) composer3).skipToGroupEnd();
                } else {
                    IconKt.Icon_ww6aTOc(_Collections.getMoreVert(), null, null, 0L, composer3, 48, 12);
                }
                return Unit.INSTANCE;
            // Any variant other than 0, 1 or 2 falls through to the back arrow.
            default:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((ComposerImpl) composer4).getSkipping()) {
                    ((ComposerImpl) composer4).skipToGroupEnd();
                } else {
                    ImageVector arrowBack = Room.getArrowBack();
                    // Reads onSurface from the current theme; the default mask 4 therefore keeps
                    // only the modifier at its default.
                    ColorScheme colorScheme = (ColorScheme) ((ComposerImpl) composer4).consume(ColorSchemeKt.LocalColorScheme);
                    IconKt.Icon_ww6aTOc(arrowBack, null, null, colorScheme.onSurface, composer4, 48, 4);
                }
                return Unit.INSTANCE;
        }
    }
}
