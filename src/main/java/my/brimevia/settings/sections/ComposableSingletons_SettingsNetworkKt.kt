/*
 * Holds ten ready-made composable lambdas as static singletons, created once when the object is
 * first loaded by wrapping an existing plain composable block with composableLambdaInstance.
 * Callers read the fields directly through @JvmField rather than building a new lambda on every
 * recomposition. Nine fields wrap members of the AppUpdates holder objects.
 */
package my.brimevia.settings.sections

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$SettingsNetworkKt` {
    /**
     * The first argument is the key that composableLambdaInstance uses to identify this lambda's
     * group, and false is its tracked flag. Across the fields, only the key and the wrapped block
     * change.
     */
    @JvmField
    val lambda_1: ComposableLambda = composableLambdaInstance(
        -1384593071, false, `ComposableSingletons$AppUpdatesKt$lambda_1$1`.`INSTANCE$23`
    )

    @JvmField
    val lambda_2: ComposableLambda = composableLambdaInstance(
        1559964115, false, `ComposableSingletons$AppUpdatesKt$lambda_1$1`.`INSTANCE$25`
    )

    @JvmField
    val lambda_3: ComposableLambda = composableLambdaInstance(
        -2056675447, false, `ComposableSingletons$AppUpdatesKt$lambda_1$1`.`INSTANCE$26`
    )

    @JvmField
    val lambda_4: ComposableLambda = composableLambdaInstance(
        -1380432624, false, `ComposableSingletons$AppUpdatesKt$lambda_5$1`.`INSTANCE$1`
    )

    @JvmField
    val lambda_5: ComposableLambda = composableLambdaInstance(
        -1167169145, false, `ComposableSingletons$AppUpdatesKt$lambda_5$1`.`INSTANCE$2`
    )

    @JvmField
    val lambda_6: ComposableLambda = composableLambdaInstance(
        -633555128, false, `ComposableSingletons$AppUpdatesKt$lambda_1$1`.`INSTANCE$27`
    )

    @JvmField
    val lambda_7: ComposableLambda = composableLambdaInstance(
        1181932361, false, `ComposableSingletons$AppUpdatesKt$lambda_1$1`.`INSTANCE$28`
    )

    @JvmField
    val lambda_8: ComposableLambda = composableLambdaInstance(
        -1297547446, false, `ComposableSingletons$AppUpdatesKt$lambda_1$1`.`INSTANCE$29`
    )

    /**
     * Unlike the other fields, this one wraps the network holder's INSTANCE, which shows the
     * localized add-delay label.
     */
    @JvmField
    val lambda_9: ComposableLambda = composableLambdaInstance(
        -1201527351, false, `ComposableSingletons$SettingsNetworkKt$lambda_9$1`.INSTANCE
    )

    @JvmField
    val lambda_10: ComposableLambda = composableLambdaInstance(
        -1865519669, false, `ComposableSingletons$AppUpdatesKt$lambda_1$1`.`INSTANCE$24`
    )
}
