/*
 * Provides three static composable lambdas for the regex cleanup section, covering the
 * manage-rules text, its small-typography description and an icon. All three wrap blocks from the
 * network holder. The icon block reuses the vector cached there, so using it repeatedly does not
 * rebuild the path.
 */
package my.brimevia.settings.sections

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$SettingsRegexCleanupKt` {
    @JvmField
    val lambda_1: ComposableLambda = composableLambdaInstance(
        -51073412, false, `ComposableSingletons$SettingsNetworkKt$lambda_9$1`.manageRulesText
    )

    @JvmField
    val lambda_2: ComposableLambda = composableLambdaInstance(
        -1034066789, false, `ComposableSingletons$SettingsNetworkKt$lambda_9$1`.manageRulesDescription
    )

    @JvmField
    val lambda_3: ComposableLambda = composableLambdaInstance(
        -2017060166, false, `ComposableSingletons$SettingsNetworkKt$lambda_9$1`.findReplaceIcon
    )
}
