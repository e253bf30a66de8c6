/*
 * Lays out a source's catalog: a top bar, a progress bar and an error line, a three-column grid of
 * book covers and, on demand, a bottom sheet of filters. All data lives in
 * SourceCatalogViewModel's state. The screen reads that state and calls open, search, loadMore and
 * applyFilters, and the bar writes the toolbar mode straight into it. Paging is driven from the
 * grid: composing the last cover asks the model for the next page, and the model decides whether
 * one is due.
 */
package my.brimevia.sourceexplorer

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.Surface
import androidx.compose.ui.focus.FocusRequester
import my.brimevia.webview.WebViewScreenTopBar
import my.brimevia.webview.SharedClickHandler
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import my.brimevia.coreui.components.BookImageButtonView
import my.brimevia.coreui.components.BookTitlePosition
import my.brimevia.coreui.components.ToolbarMode
import my.brimevia.extensions.SharedMapping
import my.novela.R

/**
 * A source's catalog: more books load at the end of the grid; the search icon opens the search
 * field and then searches (an empty search returns to the catalog), and the filter icon, for a source with filters, opens the filter sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SourceCatalogScreen(sourceId: String, onBack: () -> Unit, onBookClick: (String) -> Unit, onOpenPage: (String) -> Unit) {
    val model: SourceCatalogViewModel = viewModel()
    // Keyed on sourceId, so it runs again only for another source. open ignores the id it already
    // shows, so returning to the screen does not reload the list.
    LaunchedEffect(sourceId) { model.open(sourceId) }
    val state = model.state
    var showFilters by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    BackHandler(onBack = onBack)
    Scaffold(
        topBar = {
            Surface(tonalElevation = 3.dp) {
                // The bar's slots are filled for the catalog: the search callback, the search
                // text, a setter for the toolbar mode, back, opening the filter sheet, opening the
                // source's page, and whether the filter icon shows. The page slot does nothing
                // until the model has a source.
                WebViewScreenTopBar(
                    state, remember { FocusRequester() }, model::search, state.searchText, { mode: ToolbarMode -> state.toolbarMode.value = mode },
                    onBack, { _: Any? -> }, { showFilters = true }, { model.source?.let { onOpenPage(it.baseUrl) } }, {}, state.filterList.isNotEmpty(),
                ).invoke()
            }
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Shown while any page loads, later pages included, above the grid rather than inside
            // it.
            if (state.isLoading.value) LinearProgressIndicator(Modifier.fillMaxWidth())
            state.error.value?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp)) }
            LazyVerticalGrid(GridCells.Fixed(3), contentPadding = PaddingValues(8.dp)) {
                // The no-results line needs all three conditions, so it does not flash while the
                // first page loads or sit under an error message.
                if (state.books.isEmpty() && !state.isLoading.value && state.error.value == null) {
                    item(span = { SharedMapping(10).invoke(this) as GridItemSpan }) {
                        Text(stringResource(R.string.no_results), Modifier.padding(16.dp))
                    }
                }
                // Books are keyed by URL, the same key the model uses to drop repeats. Composing
                // the last cell starts loadMore. The effect is keyed on the list size, so when a
                // page arrives (say 20 books become 40) the new last cell fires once more.
                // loadMore returns early while a page is loading or once the list has ended.
                itemsIndexed(state.books, key = { _, book -> book.url }) { index, book ->
                    if (index == state.books.lastIndex) LaunchedEffect(state.books.size) { model.loadMore() }
                    BookImageButtonView(
                        book.title, book.coverImageUrl, Modifier.padding(4.dp), BookTitlePosition.Outside, ripple(),
                        remember { MutableInteractionSource() }, null, book.title, null, null, false,
                        { onBookClick(book.url) }, {}, currentComposer, 0, 0, 0,
                    )
                }
            }
        }
    }
    // The sheet is composed only while showFilters is true; dismissing it sets the flag back to
    // false.
    if (showFilters) {
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(onDismissRequest = { showFilters = false }, sheetState = sheetState) {
            // The sheet edits the state's maps directly. onApply passes the chosen values to
            // applyFilters, which restarts the list from page one, and clears showFilters; the
            // scope and sheet state go to SharedClickHandler along with that action.
            FilterBottomSheetContent(
                state.filterList, state.sortValues, state.sortAscending, state.selectValues, state.checkboxState,
                state.tristateState, state.switchValues, state.textValues,
                onApply = { values -> SharedClickHandler(first = { model.applyFilters(values); showFilters = false }, second = scope, third = sheetState, kind = 3).invoke() },
            )
        }
    }
}
