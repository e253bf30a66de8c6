package my.brimevia.settings.sections

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import my.novela.R

/** Composable bodies that the settings singleton holders share, by the field names they use. */
object `ComposableSingletons$AppUpdatesKt$lambda_5$1` {
    /** Two more bodies of the network settings (see `ComposableSingletons$AppUpdatesKt$lambda_1$1`); they draw nothing. */
    @JvmField val `INSTANCE$1`: @Composable () -> Unit = {}
    /**
     * Empty like INSTANCE$1. The three bodies below read their text through stringResource, so
     * they follow the device language and can only be called while a composition is running.
     */
    @JvmField val `INSTANCE$2`: @Composable () -> Unit = {}

    /** The prompt field's label. */
    @JvmField
    val `INSTANCE$3`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.translation_prompt))
    }

    /** The heading of the saved presets. */
    @JvmField
    val `INSTANCE$4`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.prompt_presets), style = MaterialTheme.typography.titleSmall)
    }

    /** The button that opens the save-preset dialog. */
    @JvmField
    val `INSTANCE$5`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.save_as_preset))
    }
}
