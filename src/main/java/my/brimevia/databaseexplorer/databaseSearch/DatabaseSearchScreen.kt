/*
 * Lists novel-database books in one of three modes (catalog, title query, or genres to include and
 * exclude), loading one page at a time. search resets paging and loads page 1. loadMore fetches
 * the next page and appends it, and stops until the next search once a page comes back empty or an
 * error arrives. The screen calls loadMore when the list's last row is composed. Genres come from
 * the preference cache when it holds JSON, otherwise from the database, and become Off chips that
 * searchGenres later splits into included and excluded names.
 */
package my.brimevia.databaseexplorer.databaseSearch

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import my.brimevia.core.Response
import my.brimevia.core.appPreferences.AppPreferences
import my.brimevia.extensions.SharedMapping
import my.brimevia.network.ScraperNetworkClient
import my.brimevia.scraper.BookResult
import my.brimevia.scraper.NovelDatabase
import my.brimevia.scraper.SearchGenre
import my.brimevia.webview.SharedScreenContent
import my.brimevia.webview.SharedClickHandler
import my.novela.R

/** Searches the novel database page by page; its genres are fetched once and kept as JSON. */
@HiltViewModel
class DatabaseSearchViewModel @Inject constructor(
    private val appPreferences: AppPreferences,
    private val networkClient: ScraperNetworkClient,
) : ViewModel() {
    /**
     * A getter, so each access builds a new NovelDatabase from the current base-URL preference.
     */
    private val database get() = NovelDatabase(networkClient, appPreferences.DATABASE_BASE_URL.value)
    val mode = mutableStateOf<SearchMode>(SearchMode.Catalog)
    val results = mutableStateListOf<BookResult>()
    val error = mutableStateOf<String?>(null)
    val loading = mutableStateOf(false)
    val genres = mutableStateListOf<GenreItem>()
    /**
     * Number of the last page loaded; 0 before the first page.
     */
    private var page = 0
    /**
     * When true, loadMore does nothing until search resets it.
     */
    private var ended = false
    /**
     * The running page load, kept so that search can cancel it.
     */
    private var job: Job? = null

    fun search(mode: SearchMode) {
        // Cancelling first stops an older request from appending its page to the new list.
        job?.cancel()
        this.mode.value = mode
        results.clear()
        page = 0
        ended = false
        error.value = null
        // Reset by hand, because a cancelled load never reaches its own reset of loading.
        loading.value = false
        loadMore()
    }

    /** Included genres are the chips that are On, excluded ones those that are Indeterminate. */
    fun searchGenres() = search(SearchMode.Genres(
        genres.filter { it.state == ToggleableState.On }.map { it.name },
        genres.filter { it.state == ToggleableState.Indeterminate }.map { it.name },
    ))

    fun loadMore() {
        // Drops calls while a page is loading or after the end, so repeated triggers from the list
        // do not stack requests.
        if (ended || loading.value) return
        loading.value = true
        job = viewModelScope.launch {
            val next = page + 1
            // The mode is read when the coroutine runs, which is right after search has set it.
            val result = when (val mode = mode.value) {
                SearchMode.Catalog -> database.getCatalog(next)
                is SearchMode.Title -> database.searchByTitle(mode.title, next)
                is SearchMode.Genres -> database.searchByGenres(mode.included, mode.excluded, next)
            }
            when (result) {
                is Response.Success -> {
                    page = next
                    // Only an empty page marks the end, so two full pages of results lead to a
                    // request for page 3, which comes back empty.
                    ended = result.data.isEmpty()
                    results.addAll(result.data)
                }
                is Response.Error -> {
                    // An error ends paging for this search and shows its message.
                    ended = true
                    error.value = result.message
                }
            }
            // Cleared after both outcomes, so the guard lets the next loadMore through.
            loading.value = false
        }
    }

    fun loadGenres() {
        // Once the list holds genres, later calls do nothing.
        if (genres.isNotEmpty()) return
        @Suppress("UNCHECKED_CAST")
        val adapter = SharedMapping(15)(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()) as JsonAdapter<Any>
        viewModelScope.launch {
            // The cache is used only when the preference is not empty, and its parsed value is
            // treated as a list.
            val cached = appPreferences.DATABASE_SEARCH_GENRES.value.takeIf { it.isNotEmpty() }?.let { adapter.fromJson(it) as List<*> }
            // A fetched list is cached only when it is not empty. On an error the coroutine
            // returns without adding anything, so the list stays empty and a later call tries
            // again.
            val list = cached ?: when (val fetched = database.getSearchGenres()) {
                is Response.Success -> fetched.data.also { if (it.isNotEmpty()) appPreferences.DATABASE_SEARCH_GENRES.value = adapter.toJson(it) }
                is Response.Error -> return@launch
            }
            // Each genre becomes a chip named by SharedMapping 17, and every chip starts Off.
            genres.addAll(list.map { GenreItem(SharedMapping(17)(it as SearchGenre) as String, ToggleableState.Off) })
        }
    }
}

/** The novel database's search: its catalog, a title, or genres to include and exclude. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DatabaseSearchScreen(initialTitle: String, onBack: () -> Unit, onBookClick: (String) -> Unit) {
    // viewModel() returns the same instance across recompositions.
    val model: DatabaseSearchViewModel = viewModel()
    // The query starts from initialTitle and survives recomposition.
    var query by remember { mutableStateOf(initialTitle) }
    var showGenres by remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    // A blank query searches the catalog, and any other query is trimmed: "  dune " gives
    // Title("dune") and "   " gives Catalog.
    val search = { model.search(if (query.isBlank()) SearchMode.Catalog else SearchMode.Title(query.trim())) }
    // Runs on first composition and again only when initialTitle changes.
    LaunchedEffect(initialTitle) {
        search()
        model.loadGenres()
    }
    BackHandler(onBack = onBack)
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back)) }
            OutlinedTextField(
                query, { query = it }, Modifier.weight(1f).focusRequester(focusRequester), singleLine = true,
                label = { Text(stringResource(R.string.database_search)) },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search), keyboardActions = KeyboardActions(onSearch = { search() }),
            )
            // Runs the same search as the keyboard's search action.
            IconButton(search) { Icon(Icons.Filled.Search, stringResource(R.string.search)) }
        }
        Row {
            // The handler gets the focus requester, a callback that runs model.search with a given
            // mode, and one that clears the query.
            TextButton(SharedClickHandler(focusRequester, { mode: SearchMode -> model.search(mode) }, { query = "" }, 2)) { Text(stringResource(R.string.catalog)) }
            TextButton({ showGenres = !showGenres }) { Text(stringResource(R.string.genres)) }
        }
        if (showGenres) {
            // SharedScreenContent kind 3 draws the genre chips from model.genres inside this
            // FlowRow.
            FlowRow(Modifier.padding(horizontal = 8.dp)) { SharedScreenContent(3, model.genres).invoke(this) }
            // Closes the panel, then searches with the chips' current states.
            TextButton({ showGenres = false; model.searchGenres() }) { Text(stringResource(R.string.search_genres)) }
        }
        if (model.loading.value) LinearProgressIndicator(Modifier.fillMaxWidth())
        model.error.value?.let { Text(it, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error) }
        // "No results" shows only when nothing is loading, there is no error and the list is
        // empty, so it does not flash during a load.
        if (!model.loading.value && model.error.value == null && model.results.isEmpty()) Text(stringResource(R.string.no_results), Modifier.padding(16.dp))
        LazyColumn {
            itemsIndexed(model.results) { index, book ->
                if (index == model.results.lastIndex) LaunchedEffect(model.results.size) { model.loadMore() }
                // A tap hands the book's url to onBookClick.
                Text(book.title, Modifier.fillMaxWidth().clickable { onBookClick(book.url) }.padding(16.dp))
            }
        }
    }
}
