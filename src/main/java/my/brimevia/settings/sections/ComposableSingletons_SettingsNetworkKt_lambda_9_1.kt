/*
 * Defines the plain composable blocks that the settings singleton objects wrap, all exposed as
 * static @JvmField values. Most blocks resolve a string resource, and some also choose a Material
 * color role or typography, so their text and look follow the current locale and theme at
 * composition time. The icon block draws a vector built by a private getter. The getter caches
 * that vector in a file-level variable, so the path is assembled once and reused on every later
 * read.
 */
package my.brimevia.settings.sections

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import my.novela.R

object `ComposableSingletons$SettingsNetworkKt$lambda_9$1` {
    @JvmField
    val INSTANCE: @Composable () -> Unit = {
        Text(text = stringResource(R.string.add_delay))
    }

    @JvmField
    val baseUrlLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.openai_base_url_label),
            color = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * The placeholder is a fixed literal. Unlike the labels, it does not change with the locale.
     */
    @JvmField
    val baseUrlPlaceholder: @Composable () -> Unit = {
        Text(text = "https://api.openai.com")
    }

    @JvmField
    val apiKeysLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.openai_api_keys_label),
            color = MaterialTheme.colorScheme.onSurface
        )
    }

    @JvmField
    val apiKeysPlaceholder: @Composable () -> Unit = {
        Text(text = stringResource(R.string.openai_api_keys_placeholder))
    }

    @JvmField
    val modelLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.openai_model_label),
            color = MaterialTheme.colorScheme.onSurface
        )
    }

    @JvmField
    val applyText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.apply))
    }

    /**
     * This uses the theme's error color, so the delete action stands apart from the onSurface
     * labels.
     */
    @JvmField
    val deleteText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.delete),
            color = MaterialTheme.colorScheme.error
        )
    }

    @JvmField
    val savePresetTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.llm_save_preset),
            color = MaterialTheme.colorScheme.onSurface
        )
    }

    @JvmField
    val presetNameLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.llm_preset_name),
            color = MaterialTheme.colorScheme.onSurface
        )
    }

    @JvmField
    val manageRulesText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.regex_cleanup_manage_rules))
    }

    @JvmField
    val manageRulesDescription: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.regex_cleanup_manage_description),
            style = MaterialTheme.typography.bodySmall
        )
    }

    /**
     * contentDescription is null, so accessibility services treat the icon as decoration and skip
     * it.
     */
    @JvmField
    val findReplaceIcon: @Composable () -> Unit = {
        Icon(
            imageVector = FindReplace,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

// Built on first use and cached afterwards
private var findReplaceCache: ImageVector? = null

/**
 * The getter returns the cached vector when there is one. Otherwise it builds the vector, stores
 * it and returns it, so only the first read pays the cost of building the path.
 */
private val FindReplace: ImageVector
    get() {
        findReplaceCache?.let { return it }
        // The viewport and the default size are both 24, so one viewport unit maps to one dp. At
        // 48.dp, for example, the point (11, 6) is drawn at (22, 12) dp.
        val vector = ImageVector.Builder(
            name = "Outlined.FindReplace",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24.0F,
            viewportHeight = 24.0F
        ).apply {
            // The black fill is only a base color. Icon applies its tint as a color filter, so
            // onSurfaceVariant is the color that shows on screen.
            path(fill = SolidColor(Color.Black)) {
                moveTo(11.0F, 6.0F)
                curveToRelative(1.38F, 0.0F, 2.63F, 0.56F, 3.54F, 1.46F)
                lineTo(12.0F, 10.0F)
                horizontalLineToRelative(6.0F)
                lineTo(18.0F, 4.0F)
                lineToRelative(-2.05F, 2.05F)
                curveTo(14.68F, 4.78F, 12.93F, 4.0F, 11.0F, 4.0F)
                curveToRelative(-3.53F, 0.0F, -6.43F, 2.61F, -6.92F, 6.0F)
                lineTo(6.1F, 10.0F)
                curveToRelative(0.46F, -2.28F, 2.48F, -4.0F, 4.9F, -4.0F)
                // close() joins the last point back to the start of the subpath at (11, 6), which
                // ends the first closed shape.
                close()
                // A new moveTo starts a second closed shape with the same fill.
                moveTo(16.64F, 15.14F)
                curveToRelative(0.66F, -0.9F, 1.12F, -1.97F, 1.28F, -3.14F)
                lineTo(15.9F, 12.0F)
                curveToRelative(-0.46F, 2.28F, -2.48F, 4.0F, -4.9F, 4.0F)
                curveToRelative(-1.38F, 0.0F, -2.63F, -0.56F, -3.54F, -1.46F)
                lineTo(10.0F, 12.0F)
                lineTo(4.0F, 12.0F)
                verticalLineToRelative(6.0F)
                lineToRelative(2.05F, -2.05F)
                curveTo(7.32F, 17.22F, 9.07F, 18.0F, 11.0F, 18.0F)
                curveToRelative(1.55F, 0.0F, 2.98F, -0.51F, 4.14F, -1.36F)
                lineTo(20.0F, 21.49F)
                lineTo(21.49F, 20.0F)
                lineToRelative(-4.85F, -4.86F)
                close()
            }
        }.build()
        // Storing the vector here is what lets later reads return early at the cache check instead
        // of rebuilding it.
        findReplaceCache = vector
        return vector
    }
