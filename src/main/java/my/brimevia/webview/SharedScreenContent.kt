/*
 * Draws one of seven pieces of content selected by kind, using the single payload held in
 * webViewFactory, which only kind 0 treats as a view factory. The scope argument is read only by
 * kind 0, as padding. Kind 3 and the final branch emit filter chips straight into whatever layout
 * calls this, so the caller decides whether they wrap or stack.
 */
package my.brimevia.webview

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import my.novela.R
import my.brimevia.databaseexplorer.databaseSearch.GenreItem
import my.brimevia.features.reader.ReaderActivity
import my.brimevia.features.reader.ui.ReaderScreenState
import my.brimevia.scraper.DatabaseInterface
import my.brimevia.settings.SettingsScreenState
import my.brimevia.settings.sections.libraryUpdateTimes
import my.brimevia.coreui.theme.textPadding

/** Scoped content for several screens; [kind] selects which one is shown. */
class SharedScreenContent(val kind: Int, val webViewFactory: Any?) : @Composable (Any?) -> Unit {
    @Composable
    override fun invoke(scope: Any?) {
        when (kind) {
            // The payload is the factory AndroidView calls to create the view, and scope must be
            // the PaddingValues applied around it.
            0 -> AndroidView(factory = webViewFactory as (Context) -> View, modifier = Modifier.padding(scope as PaddingValues))
            // A null payload draws nothing.
            1 -> (webViewFactory as (@Composable () -> Unit)?)?.invoke()
            2 -> Text(text = (webViewFactory as DatabaseInterface.AuthorMetadata).name, modifier = textPadding())
            3 -> {
                val list = webViewFactory as SnapshotStateList<GenreItem>
                // Each chip reflects its genre's tri-state value: selected covers both On and
                // Indeterminate, so only Off looks unselected.
                list.forEachIndexed { index, genre ->
                    FilterChip(
                        selected = genre.state != ToggleableState.Off,
                        onClick = {
                            val current = list[index]
                            list[index] = current.copy(
                                state = when (current.state) {
                                    // Clicks cycle Off to On to Indeterminate and back to Off; the
                                    // item is reread from the list at click time and replaced with
                                    // a copy, so the write goes through the snapshot list and the
                                    // chip redraws with its new state.
                                    ToggleableState.Off -> ToggleableState.On
                                    ToggleableState.On -> ToggleableState.Indeterminate
                                    ToggleableState.Indeterminate -> ToggleableState.Off
                                }
                            )
                        },
                        label = { Text(genre.name) },
                        leadingIcon = {
                            when (genre.state) {
                                // Off gets no icon, leaving the label alone; On shows a check and
                                // Indeterminate a cross.
                                ToggleableState.On -> Icon(Icons.Filled.Check, contentDescription = null)
                                ToggleableState.Indeterminate -> Icon(Icons.Filled.Close, contentDescription = null)
                                ToggleableState.Off -> Unit
                            }
                        },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = when (genre.state) {
                                // Container tints use 12% alpha of tertiary for On and of error
                                // for Indeterminate, with Off transparent; the label and icon
                                // colors below follow the same mapping at full strength, with
                                // onSurfaceVariant for Off.
                                ToggleableState.On -> MaterialTheme.colorScheme.tertiary.copy(alpha = 0.12f)
                                ToggleableState.Indeterminate -> MaterialTheme.colorScheme.error.copy(alpha = 0.12f)
                                ToggleableState.Off -> Color.Transparent
                            },
                            selectedLabelColor = when (genre.state) {
                                ToggleableState.On -> MaterialTheme.colorScheme.tertiary
                                ToggleableState.Indeterminate -> MaterialTheme.colorScheme.error
                                ToggleableState.Off -> MaterialTheme.colorScheme.onSurfaceVariant
                            },
                            selectedLeadingIconColor = when (genre.state) {
                                ToggleableState.On -> MaterialTheme.colorScheme.tertiary
                                ToggleableState.Indeterminate -> MaterialTheme.colorScheme.error
                                ToggleableState.Off -> MaterialTheme.colorScheme.onSurfaceVariant
                            },
                        ),
                    )
                }
                // Adds 300dp of empty space after the last chip.
                Spacer(modifier = Modifier.height(300.dp))
            }
            4 -> {
                val activity = webViewFactory as ReaderActivity
                // The view is built by the activity's own createView with the context AndroidView
                // supplies.
                AndroidView(factory = { context -> activity.createView(context) })
            }
            5 -> {
                // The chapter number, chapter count and percentage are read through .value during
                // composition, so changes to those states redraw the two lines.
                val info = (webViewFactory as ReaderScreenState).readerInfo
                Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = stringResource(R.string.chapter_x_over_n, info.chapterCurrentNumber.value, info.chaptersCount.value),
                        style = MaterialTheme.typography.labelMedium,
                    )
                    Text(
                        text = stringResource(R.string.progress_x_percentage, info.chapterPercentageProgress.value),
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            else -> {
                // Every kind not matched above lands here: one chip per libraryUpdateTimes entry,
                // selected when its intervalHours equals the current setting.
                val list = libraryUpdateTimes
                val settings = webViewFactory as SettingsScreenState.LibraryAutoUpdate
                for (times in list) {
                    // A click writes the entry's hours into the setting, which moves the selection
                    // on the next recomposition; the label is the entry's toString.
                    FilterChip(selected = times.intervalHours == settings.autoUpdateIntervalHours.value, onClick = { settings.autoUpdateIntervalHours.value = times.intervalHours }, label = { Text(times.toString()) })
                }
            }
        }
    }
}
