/*
 * Picks the image model to load and substitutes the fallback resource id when the value is null or
 * a blank string; both variants give the same result for every input.
 */
package my.brimevia.coreui.components;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class ImageViewFallbackLambda implements Function0 {
    // Selects which of the merged lambda bodies this instance runs
    public final int variant;
    public final Object value;
    public final int fallback;

    public ImageViewFallbackLambda(int fallback, int variant, Object value) {
        this.variant = variant;
        this.value = value;
        this.fallback = fallback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                Object obj = this.value;
                int i = this.fallback;
                // For example, "  " yields Integer.valueOf(fallback), "abc" is returned unchanged,
                // and any non-null non-string object passes through.
                return obj instanceof String ? (StringsKt.isBlank((CharSequence) obj) ? Integer.valueOf(i) : obj) : obj == null ? Integer.valueOf(i) : obj;
            }
            default: {
                Object obj = this.value;
                int i = this.fallback;
                // A null value fails the Integer test, so null still maps to the fallback, as in
                // case 0.
                return obj instanceof String ? (StringsKt.isBlank((CharSequence) obj) ? Integer.valueOf(i) : obj) : (!(obj instanceof Integer) && obj == null) ? Integer.valueOf(i) : obj;
            }
        }
    }
}
