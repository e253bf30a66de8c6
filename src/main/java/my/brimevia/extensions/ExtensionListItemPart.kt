/*
 * Draws one of three pieces of an extension list row, picked by mode: a title line with status
 * markers, a language and version block, or a 28 dp icon. Each branch reads only the stored
 * ExtensionInfo and the current MaterialTheme. It keeps no state, so it shows whatever the passed
 * extension holds when it is composed.
 */
package my.brimevia.extensions

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.skydoves.landscapist.glide.GlideImage
import my.brimevia.core.getLanguageDisplayName

class ExtensionListItemPart(
    private val extension: ExtensionInfo,
    private val mode: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // mode selects which of the merged lambda bodies runs
        when (mode) {
            0 -> {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Weight with fill = false lets a long name shrink and give width to the
                    // markers beside it, while a short name keeps its own width so the markers sit
                    // right after it.
                    Text(
                        text = extension.name,
                        style = MaterialTheme.typography.titleSmall,
                        modifier = Modifier.weight(1f, fill = false)
                    )
                    Row {
                        // The update marker comes before the installed marker; both are plain
                        // padded texts told apart only by color.
                        if (extension.isUpdateAvailable) {
                            Text(
                                text = " ",
                                style = MaterialTheme.typography.titleSmall,
                                color = MaterialTheme.colorScheme.tertiary,
                                modifier = Modifier.padding(start = 4.dp)
                            )
                        }
                        if (extension.isInstalled) {
                            // An installed extension with a pending update gets a tertiary marker
                            // here too, so both markers share one color; otherwise this marker is
                            // primary.
                            Text(
                                text = " ",
                                style = MaterialTheme.typography.titleSmall,
                                color = if (extension.isUpdateAvailable) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.primary,
                                modifier = Modifier.padding(start = 4.dp)
                            )
                        }
                    }
                }
            }
            1 -> {
                Column {
                    Text(
                        text = "Language: ${getLanguageDisplayName(extension.language)}",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    // With version 1.2, remoteVersion 1.3 and an update flagged, this reads v1.2 <
                    // v1.3 in tertiary; without the flag only v1.2 shows, whatever remoteVersion
                    // holds.
                    Text(
                        text = if (extension.isUpdateAvailable) {
                            "v${extension.version} < v${extension.remoteVersion}"
                        } else {
                            "v${extension.version}"
                        },
                        style = MaterialTheme.typography.bodySmall,
                        color = if (extension.isUpdateAvailable) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            else -> {
                // Clipping to a 4 dp rounded shape trims the loaded image to the 28 dp rounded
                // square.
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(RoundedCornerShape(4.dp))
                ) {
                    // A blank or whitespace-only URL skips loading entirely and shows the Settings
                    // icon instead.
                    if (extension.iconUrl.isNotBlank()) {
                        // The loading and failure slots reuse prebuilt composables held by the
                        // ExtensionsScreen singletons object rather than inline lambdas.
                        GlideImage(
                            imageModel = { extension.iconUrl },
                            modifier = Modifier.fillMaxSize(),
                            loading = `ComposableSingletons$ExtensionsScreenKt`.lambda_10,
                            failure = `ComposableSingletons$ExtensionsScreenKt`.lambda_11
                        )
                    } else {
                        // The fallback icon is 16 dp, centered in the box, and has no content
                        // description, so accessibility services treat it as decorative.
                        Icon(
                            imageVector = Icons.Filled.Settings,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp).align(Alignment.Center),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
        }
    }
}
