/*
 * Runs one title search across every source the scraper lists and shows each source's answer as it
 * arrives. The view model fills its results with a loading entry per source, then launches one
 * coroutine per source that replaces the entry at that source's index. The screen's text field and
 * search button both call search with the trimmed query, and the body draws each source's entry. A
 * new search cancels the previous search's coroutines before the list is refilled.
 */
package my.brimevia.globalsourcesearch

import my.brimevia.webview.SharedScreenRestart
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import my.brimevia.core.Response
import my.brimevia.scraper.BookResult
import my.brimevia.scraper.ScraperRepository
import my.novela.R

/** One source's answer to the global search: its books, or why it has none. */
data class SourceResults(val sourceName: String, val books: List<BookResult> = emptyList(), val error: String? = null, val loading: Boolean = true)

/** Searches a title in every installed and enabled source at once. */
@HiltViewModel
class GlobalSourceSearchViewModel @Inject constructor(private val scraperRepository: ScraperRepository) : ViewModel() {
    /**
     * Entries line up with the source list read at the last search, so index i always belongs to
     * the i-th source.
     */
    val results = mutableStateListOf<SourceResults>()
    /**
     * These are the coroutines of the last search, kept so the next search can cancel them before
     * they write into a list that now belongs to other sources.
     */
    private var jobs = listOf<Job>()

    fun search(query: String) {
        jobs.forEach { it.cancel() }
        // The sources are read once per search, so the indexes used below stay fixed for this
        // search's coroutines.
        val sources = scraperRepository.scraper.sources.value
        results.clear()
        // The list is filled to full size before any coroutine starts, so the indexed writes below
        // never go out of range. With three sources, entries 0, 1 and 2 exist at once, and the
        // second source's answer replaces entry 1 whatever order the answers arrive in.
        results.addAll(sources.map { SourceResults(it.name) })
        jobs = sources.mapIndexed { index, source ->
            viewModelScope.launch {
                // Only page 1 of each source's search is fetched, and a failure becomes an entry
                // with the source's message instead of ending the other searches.
                results[index] = when (val found = source.getCatalogSearch(1, query)) {
                    is Response.Success -> SourceResults(source.name, found.data, loading = false)
                    is Response.Error -> SourceResults(source.name, error = found.message, loading = false)
                }
            }
        }
    }
}

@Composable
fun GlobalSourceSearchScreen(onBack: () -> Unit, onBookClick: (String) -> Unit) {
    val model: GlobalSourceSearchViewModel = viewModel()
    var query by remember { mutableStateOf("") }
    BackHandler(onBack = onBack)
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back)) }
            // A blank query is still sent, because only trimming happens before search.
            OutlinedTextField(
                query, { query = it }, Modifier.weight(1f), singleLine = true, label = { Text(stringResource(R.string.global_search)) },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search), keyboardActions = KeyboardActions(onSearch = { model.search(query.trim()) }),
            )
            IconButton({ model.search(query.trim()) }) { Icon(Icons.Filled.Search, stringResource(R.string.search)) }
        }
        // The results are passed as the state list itself, so replacing one entry redraws its row.
        GlobalSourceSearchScreenBody(model.results, PaddingValues(8.dp), { url: String -> onBookClick(url) }, currentComposer, 0)
    }
}

/** A row of results per source; a source that failed shows its error. */
fun GlobalSourceSearchScreenBody(list: List<*>, contentPadding: PaddingValues, onBookClick: Function1<*, *>, composer: Composer, changed: Int) {
    // This group must be closed by the endRestartGroup call at the end of this function.
    composer.startRestartGroup(1503716224)
    val content: @Composable () -> Unit = {
        @Suppress("UNCHECKED_CAST")
        val open = onBookClick as (String) -> Unit
        LazyColumn(contentPadding = contentPadding) {
            items(list.map { it as SourceResults }) { source ->
                Text(source.sourceName, Modifier.padding(8.dp), style = MaterialTheme.typography.titleMedium)
                // The loading state is tested first, so a pending source shows only the spinner.
                // The error is tested before emptiness, so a failed source shows its message
                // rather than the no-results text.
                when {
                    source.loading -> CircularProgressIndicator(Modifier.padding(8.dp))
                    source.error != null -> Text(source.error, Modifier.padding(8.dp), color = MaterialTheme.colorScheme.error)
                    source.books.isEmpty() -> Text(stringResource(R.string.no_results), Modifier.padding(8.dp))
                    else -> LazyRow {
                        items(source.books) { book ->
                            Text(book.title, Modifier.width(120.dp).clickable { open(book.url) }.padding(8.dp))
                        }
                    }
                }
            }
        }
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // The restart scope is given this call's arguments so the body can be redrawn on its own when
    // the results change.
    composer.endRestartGroup()?.updateScope(SharedScreenRestart(list, contentPadding, onBookClick, changed, 4))
}
