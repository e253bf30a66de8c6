package my.brimevia.coreui.components;

import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * The changed-flags update that Compose's restart lambdas apply, for the project's Kotlin restart
 * lambdas: Compose's own function is public in bytecode but internal to Kotlin callers.
 */
public final class RecomposeFlags {
    private RecomposeFlags() {
    }

    /**
     * Restart lambdas pass the flags they captured and call the restarted function with the
     * result.
     */
    public static int updateChangedFlags(int flags) {
        return RecomposeScopeImplKt.updateChangedFlags(flags);
    }
}
