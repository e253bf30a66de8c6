/*
 * Builds the extensions screen from ExtensionsManagerViewModel's state: a top bar, language chips,
 * the installed and available lists under pull-to-refresh, and a dialog for the repository URL.
 * The functions that take a Composer run their content in a restart group. On recomposition they
 * call a shared restart helper with the same arguments. User actions reach the view model as
 * ExtensionsScreenEvent values through onEvent. viewModel() is called at more than one level, and
 * under the same owner each call returns the same instance, so all parts share one state.
 */
package my.brimevia.extensions

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import my.brimevia.core.getLanguageDisplayName
import my.brimevia.coreui.components.LanguageFilterChipsComposables
import my.novela.R

/** The extensions manager: the repository's extensions and the installed ones. */
@Composable
fun ExtensionsScreen(onBack: () -> Unit) {
    val viewModel: ExtensionsManagerViewModel = viewModel()
    // The system back gesture runs the same onBack as the top bar's arrow.
    BackHandler(onBack = onBack)
    // Refresh is offered only while nothing is loading. The ExtensionsScreenEventSender values
    // built with 3 and 0 fill the onRepositoryUrl and onRefresh slots, in that order.
    SharedControlRestart(
        0, PaddingValues(), onBack, !viewModel.state.isLoading.value, ExtensionsScreenEventSender(viewModel, 3), ExtensionsScreenEventSender(viewModel, 0),
    ).invoke(currentComposer, 0)
}

/**
 * The extensions manager inside [values]: the top bar's link icon runs [onRepositoryUrl], its
 * refresh icon [onRefresh] when [refreshEnabled]; then the list and the repository dialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
fun ExtensionsScreen(
    values: PaddingValues, onBack: () -> Unit, refreshEnabled: Boolean, onRepositoryUrl: () -> Unit, onRefresh: () -> Unit, composer: Composer, changed: Int,
) {
    // The restart group lets the runtime recompose this function alone; the registered lambda
    // repeats it through SharedControlRestart with the first argument 0.
    composer.startRestartGroup(-1268810150)
    val content: @Composable () -> Unit = { ExtensionsManager(values, onBack, refreshEnabled, onRepositoryUrl, onRefresh) }
    (content as (Composer, Int) -> Unit)(composer, 0)
    composer.endRestartGroup()?.updateScope { c, _ ->
        SharedControlRestart(0, values, onBack, refreshEnabled, onRepositoryUrl, onRefresh, changedFlags = changed).invoke(c, 0)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ExtensionsManager(values: PaddingValues, onBack: () -> Unit, refreshEnabled: Boolean, onRepositoryUrl: () -> Unit, onRefresh: () -> Unit) {
    val viewModel: ExtensionsManagerViewModel = viewModel()
    val state = viewModel.state
    // The scaffold's padding goes to the body. SharedBodyRestart builds the body with senders 2, 1
    // and 4 in the onRefresh, onClearLanguages and onRetry slots, and with the loading flag as
    // isRefreshing.
    Scaffold(
        Modifier.padding(values),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.extensions)) },
                navigationIcon = { IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back)) } },
                actions = {
                    IconButton(onRepositoryUrl) { Icon(Icons.Filled.Link, stringResource(R.string.repository_url)) }
                    IconButton(onRefresh, enabled = refreshEnabled) { Icon(Icons.Filled.Refresh, stringResource(R.string.refresh)) }
                },
            )
        },
    ) { padding ->
        SharedBodyRestart(
            0, padding, state, viewModel, ExtensionsScreenEventSender(viewModel, 2), state.isLoading.value,
            ExtensionsScreenEventSender(viewModel, 1), ExtensionsScreenEventSender(viewModel, 4),
        ).invoke(currentComposer, 0)
    }
    // The dialog exists only while the flag is set; OnShowRepositoryDialog sets it and saving a
    // URL clears it.
    if (state.showRepositoryDialog.value) {
        // remember sits inside the if, so the typed text is dropped when the dialog closes and the
        // next opening starts again from the saved URL.
        var url by remember { mutableStateOf(state.repositoryUrl.value) }
        // Save sends the text as typed, and the view model trims it, stores it, closes the dialog
        // and refreshes. A tap outside and Cancel both use sender 5.
        AlertDialog(
            onDismissRequest = ExtensionsScreenEventSender(viewModel, 5),
            title = { Text(stringResource(R.string.repository_url)) },
            text = { OutlinedTextField(url, { url = it }, label = { Text(stringResource(R.string.repository_url)) }, singleLine = true) },
            confirmButton = { TextButton({ viewModel.onEvent(ExtensionsScreenEvent.OnRepositoryUrlChange(url)) }) { Text(stringResource(R.string.save)) } },
            dismissButton = { TextButton(ExtensionsScreenEventSender(viewModel, 5)) { Text(stringResource(R.string.cancel)) } },
        )
    }
}

/**
 * Language chips ([onClearLanguages] is "All"), then the installed extensions and the ones the
 * repository offers; pulling down runs [onRefresh] while [isRefreshing], and [onRetry] follows an error.
 */
fun UnifiedExtensionsScreen(
    values: PaddingValues, state: ExtensionsScreenState, viewModel: ExtensionsManagerViewModel, onRefresh: () -> Unit,
    isRefreshing: Boolean, onClearLanguages: () -> Unit, onRetry: () -> Unit, composer: Composer, changed: Int,
) {
    // Same restart pattern, repeated through SharedBodyRestart with the first argument 0.
    composer.startRestartGroup(1893442177)
    val content: @Composable () -> Unit = { ExtensionsList(values, state, viewModel, onRefresh, isRefreshing, onClearLanguages, onRetry) }
    (content as (Composer, Int) -> Unit)(composer, 0)
    composer.endRestartGroup()?.updateScope { c, _ ->
        SharedBodyRestart(0, values, state, viewModel, onRefresh, isRefreshing, onClearLanguages, onRetry, changedFlags = changed).invoke(c, 0)
    }
}

@Composable
private fun ExtensionsList(
    values: PaddingValues, state: ExtensionsScreenState, viewModel: ExtensionsManagerViewModel, onRefresh: () -> Unit,
    isRefreshing: Boolean, onClearLanguages: () -> Unit, onRetry: () -> Unit,
) = PullToRefreshBox(isRefreshing, onRefresh, Modifier.fillMaxSize().padding(values)) {
    // An empty selection shows everything; with ["en"] selected, only rows whose language is "en"
    // stay. Each composition gets a fresh ArrayList.
    val shown = { list: List<ExtensionInfo> ->
        ArrayList(list.filter { state.selectedLanguages.isEmpty() || it.language in state.selectedLanguages })
    }
    val installed = shown(state.installed)
    val available = shown(state.available)
    Column(Modifier.fillMaxSize()) {
        // The bar shows during any work, not only a refresh, because isLoading is the one flag
        // that work sets.
        if (state.isLoading.value) LinearProgressIndicator(Modifier.fillMaxWidth())
        // An error from any work, install and uninstall included, shows here above a button that
        // runs onRetry.
        state.error.value?.let {
            Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp))
            TextButton(onRetry, Modifier.padding(horizontal = 8.dp)) { Text(stringResource(R.string.refresh)) }
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), contentPadding = PaddingValues(horizontal = 16.dp)) {
            item {
                // The first chip, labelled by LanguageFilterChipsComposables.allTextLambda, is
                // selected exactly when no language is.
                FilterChip(
                    selected = state.selectedLanguages.isEmpty(),
                    onClick = onClearLanguages,
                    label = LanguageFilterChipsComposables.allTextLambda as @Composable () -> Unit,
                )
            }
            // One chip per entry of state.languages, each toggling its language through
            // OnLanguageFilterToggle; getLanguageDisplayName supplies the label.
            items(state.languages) { language ->
                FilterChip(
                    selected = language in state.selectedLanguages,
                    onClick = { viewModel.onEvent(ExtensionsScreenEvent.OnLanguageFilterToggle(language)) },
                    label = { Text(getLanguageDisplayName(language)) },
                )
            }
        }
        // Section titles appear only over non-empty sections. LazyColumn keys must be unique
        // across the whole list. They come from SharedMapping(0) and SharedMapping(25) per item,
        // and !! throws if either gives null.
        LazyColumn(Modifier.fillMaxSize()) {
            if (installed.isNotEmpty()) item { SectionTitle(stringResource(R.string.installed)) }
            // ExtensionListItems gets the whole filtered list and a row index, with 0 for the
            // installed section and 1 for the available one.
            items(installed.size, { SharedMapping(0)(installed[it])!! }) { ExtensionListItems(installed, viewModel, 0).invoke(this, it, currentComposer, 0) }
            if (available.isNotEmpty()) item { SectionTitle(stringResource(R.string.available)) }
            items(available.size, { SharedMapping(25)(available[it])!! }) { ExtensionListItems(available, viewModel, 1).invoke(this, it, currentComposer, 0) }
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    // The padding is 16 dp at the sides, 12 dp above and 4 dp below, which keeps the title close
    // to the rows under it.
    Text(text, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary, modifier = Modifier.padding(16.dp, 12.dp, 16.dp, 4.dp))
}

/** One extension: icon, name, language and version, and its install, update or uninstall buttons. */
fun ExtensionListItem(extension: ExtensionInfo, viewModel: ExtensionsManagerViewModel, composer: Composer, changed: Int) {
    // The row puts ExtensionListItemPart 2 first, then parts 0 and 1 stacked in a weighted column,
    // so that column takes the width left beside the buttons.
    composer.startRestartGroup(-1950219781)
    val content: @Composable () -> Unit = {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            ExtensionListItemPart(extension, 2).invoke()
            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                ExtensionListItemPart(extension, 0).invoke()
                ExtensionListItemPart(extension, 1).invoke()
            }
            // Installed rows get Uninstall, plus Update when show found a newer index version;
            // other rows get only Install. ExtensionListItemEventLambda is built with 2, 1 and 0
            // for these buttons.
            if (extension.isInstalled) {
                if (extension.isUpdateAvailable) TextButton(ExtensionListItemEventLambda(viewModel, extension, 2)) { Text(stringResource(R.string.update)) }
                TextButton(ExtensionListItemEventLambda(viewModel, extension, 1)) { Text(stringResource(R.string.uninstall)) }
            } else {
                TextButton(ExtensionListItemEventLambda(viewModel, extension, 0)) { Text(stringResource(R.string.install)) }
            }
        }
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // On recomposition the runtime calls this function again with the new composer, and with
    // changed having its lowest bit set.
    composer.endRestartGroup()?.updateScope { c, _ -> ExtensionListItem(extension, viewModel, c, changed or 1) }
}
