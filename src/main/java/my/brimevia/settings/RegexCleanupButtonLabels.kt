/*
 * Supplies the labels for the save, cancel, delete and outlined cancel buttons as RowScope lambdas
 * that fit a Material button's content slot. Each composable getter returns a new lambda, which
 * reads its string resource and typography when it is composed.
 */
package my.brimevia.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import my.novela.R

internal object RegexCleanupButtonLabels {

    /**
     * Kotlin's uppercase() ignores the device locale, so the translated label is capitalized the
     * same way on every device.
     */
    val saveButtonText: @Composable RowScope.() -> Unit
        @Composable get() = {
        Text(
            text = stringResource(R.string.save).uppercase(),
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodySmall
        )
    }

    val cancelButtonText: @Composable RowScope.() -> Unit
        @Composable get() = {
        Text(text = stringResource(R.string.cancel))
    }

    val deleteButtonText: @Composable RowScope.() -> Unit
        @Composable get() = {
        Text(text = stringResource(R.string.delete))
    }

    val outlinedCancelButtonText: @Composable RowScope.() -> Unit
        @Composable get() = {
        Text(
            text = stringResource(R.string.cancel),
            style = MaterialTheme.typography.bodySmall
        )
    }
}
