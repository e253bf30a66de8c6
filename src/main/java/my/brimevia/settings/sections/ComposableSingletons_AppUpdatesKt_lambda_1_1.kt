package my.brimevia.settings.sections

import androidx.compose.runtime.Composable

/**
 * The network settings' bodies that `ComposableSingletons$SettingsNetworkKt` names besides its
 * add-delay label. No screen draws them and what they show is not known, so they draw
 * nothing.
 */
object `ComposableSingletons$AppUpdatesKt$lambda_1$1` {
    @JvmField val `INSTANCE$23`: @Composable () -> Unit = {}
    @JvmField val `INSTANCE$24`: @Composable () -> Unit = {}
    @JvmField val `INSTANCE$25`: @Composable () -> Unit = {}
    @JvmField val `INSTANCE$26`: @Composable () -> Unit = {}
    @JvmField val `INSTANCE$27`: @Composable () -> Unit = {}
    @JvmField val `INSTANCE$28`: @Composable () -> Unit = {}
    @JvmField val `INSTANCE$29`: @Composable () -> Unit = {}
}
