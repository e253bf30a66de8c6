/*
 * Supplies seven static composable lambdas for the prompt manager section, each created once when
 * the object loads. Four of them wrap blocks from the network holder: the apply text, the
 * error-colored delete text, the save-preset title and the preset-name label. The other three wrap
 * members of an AppUpdates holder, so what those slots show is defined there.
 */
package my.brimevia.settings.sections

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$SettingsPromptManagerKt` {
    @JvmField
    val lambda_1: ComposableLambda = composableLambdaInstance(
        -2057648569, false, `ComposableSingletons$SettingsNetworkKt$lambda_9$1`.applyText
    )

    @JvmField
    val lambda_2: ComposableLambda = composableLambdaInstance(
        1417208624, false, `ComposableSingletons$SettingsNetworkKt$lambda_9$1`.deleteText
    )

    @JvmField
    val lambda_3: ComposableLambda = composableLambdaInstance(
        575818330, false, `ComposableSingletons$AppUpdatesKt$lambda_5$1`.`INSTANCE$3`
    )

    @JvmField
    val lambda_4: ComposableLambda = composableLambdaInstance(
        2073957064, false, `ComposableSingletons$AppUpdatesKt$lambda_5$1`.`INSTANCE$4`
    )

    @JvmField
    val lambda_5: ComposableLambda = composableLambdaInstance(
        -1318089654, false, `ComposableSingletons$AppUpdatesKt$lambda_5$1`.`INSTANCE$5`
    )

    @JvmField
    val lambda_6: ComposableLambda = composableLambdaInstance(
        -292419441, false, `ComposableSingletons$SettingsNetworkKt$lambda_9$1`.savePresetTitle
    )

    @JvmField
    val lambda_7: ComposableLambda = composableLambdaInstance(
        1427143786, false, `ComposableSingletons$SettingsNetworkKt$lambda_9$1`.presetNameLabel
    )
}
