/*
 * Wraps the OpenAI translation section's field labels and placeholders as five static composable
 * lambdas, built once when the object loads. Every field points at a block defined in the network
 * holder object, so editing that block changes what this section shows.
 */
package my.brimevia.settings.sections

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$SettingsOpenAITranslationKt` {
    @JvmField
    val lambda_1: ComposableLambda = composableLambdaInstance(
        982277586, false, `ComposableSingletons$SettingsNetworkKt$lambda_9$1`.baseUrlLabel
    )

    @JvmField
    val lambda_2: ComposableLambda = composableLambdaInstance(
        62499633, false, `ComposableSingletons$SettingsNetworkKt$lambda_9$1`.baseUrlPlaceholder
    )

    @JvmField
    val lambda_3: ComposableLambda = composableLambdaInstance(
        -1456450935, false, `ComposableSingletons$SettingsNetworkKt$lambda_9$1`.apiKeysLabel
    )

    @JvmField
    val lambda_4: ComposableLambda = composableLambdaInstance(
        -599800792, false, `ComposableSingletons$SettingsNetworkKt$lambda_9$1`.apiKeysPlaceholder
    )

    @JvmField
    val lambda_5: ComposableLambda = composableLambdaInstance(
        755965002, false, `ComposableSingletons$SettingsNetworkKt$lambda_9$1`.modelLabel
    )
}
