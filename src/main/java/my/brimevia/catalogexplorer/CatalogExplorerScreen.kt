/*
 * Draws the catalog tab as a small stack of its own: a chosen source's catalog first, then the
 * extensions manager, and otherwise the list of installed sources under a top bar. The list
 * follows the scraper's source StateFlow, so each new list from it redraws the rows. Tapping a row
 * writes the hoisted openSource state, which the next composition turns into SourceCatalogScreen.
 * The gear on a configurable source opens its settings in a dialog, and the add-link action opens
 * AddByUrlDialog, which hands URLs to the view model.
 */
package my.brimevia.catalogexplorer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddLink
import androidx.compose.material.icons.filled.Extension
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import my.brimevia.scraper.SourceInterface
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import my.brimevia.data.AddByUrlDialog
import my.brimevia.core.getLanguageDisplayName
import my.brimevia.extensions.ExtensionsScreen
import my.brimevia.sourceexplorer.SourceCatalogScreen
import my.novela.R

/**
 * The Catalog explorer tab: the installed sources, adding books by URL, and the way to the
 * extensions manager. [openSource] is the source whose catalog shows, kept by the caller so that
 * it outlives a page opened over the tab.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CatalogExplorerScreen(
    onBookClick: (String) -> Unit,
    onOpenPage: (String) -> Unit,
    openSource: MutableState<String?>,
    onOpenDatabaseSearch: () -> Unit,
    onOpenGlobalSearch: () -> Unit,
) {
    // viewModel() returns the instance kept by the nearest ViewModelStoreOwner, so the same model
    // is reused across recompositions.
    val model: CatalogExplorerViewModel = viewModel()
    var showExtensions by rememberSaveable { mutableStateOf(false) }
    var showAddByUrl by rememberSaveable { mutableStateOf(false) }
    // The source check comes before the extensions flag, so an open catalog wins even when both
    // are set; its back action clears only openSource.
    openSource.value?.let { id ->
        SourceCatalogScreen(id, onBack = { openSource.value = null }, onBookClick = onBookClick, onOpenPage = onOpenPage)
        return
    }
    if (showExtensions) {
        ExtensionsScreen(onBack = { showExtensions = false })
        return
    }
    // collectAsState without an initial value starts from the StateFlow's current value.
    val sources by model.scraperRepository.scraper.sources.collectAsState()
    // Plain remember, since a source object cannot go into a saved bundle; the settings dialog is
    // therefore closed after the activity is recreated.
    var configuring by remember { mutableStateOf<SourceInterface.Configurable?>(null) }
    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(stringResource(R.string.title_catalog_explorer)) },
            actions = {
                IconButton({ showAddByUrl = true }) { Icon(Icons.Filled.AddLink, stringResource(R.string.add_by_url)) }
                IconButton({ showExtensions = true }) { Icon(Icons.Filled.Extension, stringResource(R.string.extensions)) }
                IconButton(onOpenDatabaseSearch) { Icon(Icons.Filled.Storage, stringResource(R.string.database_search)) }
                IconButton(onOpenGlobalSearch) { Icon(Icons.Filled.TravelExplore, stringResource(R.string.global_search)) }
            },
        )
        // The notice sits above the LazyColumn, which is still composed and simply has no rows.
        if (sources.isEmpty()) Text(stringResource(R.string.no_sources), Modifier.padding(16.dp))
        LazyColumn {
            // Rows are keyed by source id, so their state follows a source when the list changes.
            // LazyColumn rejects two items with the same key, so ids must be unique.
            items(sources, key = { it.id }) { source ->
                Row(Modifier.fillMaxWidth().clickable { openSource.value = source.id }.padding(horizontal = 16.dp, vertical = 12.dp)) {
                    Column(Modifier.weight(1f)) {
                        Text(source.name, style = MaterialTheme.typography.titleMedium)
                        Text(getLanguageDisplayName(source.language), style = MaterialTheme.typography.bodySmall)
                    }
                    // Only configurable sources get the gear. Its click sets configuring and does
                    // not open the catalog, since the button takes the touch before the row does.
                    if (source is SourceInterface.Configurable) IconButton({ configuring = source }) { Icon(Icons.Filled.Settings, stringResource(R.string.source_settings)) }
                }
            }
        }
    }
    // Composed after the column, so the dialog draws over the list. Its body is the source's own
    // ScreenConfig, and both dismissing and Close clear configuring.
    configuring?.let { source ->
        AlertDialog(
            onDismissRequest = { configuring = null },
            title = { Text(stringResource(R.string.source_settings)) },
            text = { source.ScreenConfig() },
            confirmButton = { TextButton({ configuring = null }) { Text(stringResource(R.string.close)) } },
        )
    }
    if (showAddByUrl) {
        // The dialog is called in its restartable form, with the current composer and 0 as its
        // changed flags; closing it only resets showAddByUrl.
        AddByUrlDialog({ showAddByUrl = false }, model::addNovelsByUrls, model.scraperRepository.scraper, currentComposer, 0)
    }
}
