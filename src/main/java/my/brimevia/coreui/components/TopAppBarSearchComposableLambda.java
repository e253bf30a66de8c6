/*
 * One Function2 class backs four small composables, chosen by variant: 0 draws a close icon, 1 the
 * "All" text, 2 a more-options icon and 3 a back arrow tinted from the theme. Each branch first
 * checks whether Compose may skip it, then emits its single element. The four static instances are
 * shared by the ComposableLambdaImpl holders, and no instance keeps any state other than its
 * variant.
 */
package my.brimevia.coreui.components;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.filled.ArrowBackKt;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material.icons.filled.MoreVertKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TopAppBarSearchComposableLambda implements Function2 {

    /**
     * Each constant pairs a name with a fixed variant, and these numbers must match the switch
     * cases in invoke.
     */
    public static final TopAppBarSearchComposableLambda ALL_TEXT = new TopAppBarSearchComposableLambda(1);
    public static final TopAppBarSearchComposableLambda CLOSE_ICON = new TopAppBarSearchComposableLambda(0);
    public static final TopAppBarSearchComposableLambda MORE_ICON = new TopAppBarSearchComposableLambda(2);
    public static final TopAppBarSearchComposableLambda BACK_ICON = new TopAppBarSearchComposableLambda(3);
    // Selects which of the merged composable bodies this instance runs
    public final int variant;

    /**
     * Any int is accepted, and values outside 0 to 2 behave like 3.
     */
    public TopAppBarSearchComposableLambda(int i) {
        this.variant = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                // Low two bits equal to 2 together with a skipping composer let the whole group be
                // skipped; for example, flags 2 skip, while flags 3 give 3 & 3 = 3 and redraw.
                if ((((Number) obj2).intValue() & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // A null color scheme leaves the icon at Icon's default tint.
                    SearchBarIconsKt.SearchBarIcon(CloseKt.getClose(Icons.Filled.INSTANCE), null, composer, 0);
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((ComposerImpl) composer2).getSkipping()) {
                    ((ComposerImpl) composer2).skipToGroupEnd();
                } else {
                    // Flags 6 mark the text as static.
                    SearchBarIconsKt.SearchBarText("All", composer2, 6);
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((ComposerImpl) composer3).getSkipping()) {
                    ((ComposerImpl) composer3).skipToGroupEnd();
                } else {
                    // Same call shape as the close icon, with only the MoreVert image swapped in.
                    SearchBarIconsKt.SearchBarIcon(MoreVertKt.getMoreVert(Icons.Filled.INSTANCE), null, composer3, 0);
                }
                return Unit.INSTANCE;
            // Any variant above 2 takes this branch, and among the constants that is only
            // BACK_ICON's 3.
            default:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((ComposerImpl) composer4).getSkipping()) {
                    ((ComposerImpl) composer4).skipToGroupEnd();
                } else {
                    // Uses the auto-mirrored arrow, which flips in right-to-left layouts.
                    ImageVector arrowBack = ArrowBackKt.getArrowBack(Icons.AutoMirrored.Filled.INSTANCE);
                    // Reads the current theme so that the icon is tinted with its onSurface.
                    ColorScheme colorScheme = (ColorScheme) ((ComposerImpl) composer4).consume(ColorSchemeKt.getLocalColorScheme());
                    SearchBarIconsKt.SearchBarIcon(arrowBack, colorScheme, composer4, 0);
                }
                return Unit.INSTANCE;
        }
    }
}
