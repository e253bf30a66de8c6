/*
 * Holds a catalog screen's observable state and fills it page by page from the chosen source. Each
 * listing mode (plain, search or filtered) is a suspend function kept in listing. open, search and
 * applyFilters swap a new one in through restart, which empties the list and fetches page one.
 * loadMore then asks the same function for each next page, guarded by the page count, the end flag
 * and the running job.
 */
package my.brimevia.sourceexplorer

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import my.brimevia.core.Response
import my.brimevia.coreui.components.ToolbarMode
import my.brimevia.scraper.ActiveFilters
import my.brimevia.scraper.BookResult
import my.brimevia.scraper.LuaFilter
import my.brimevia.scraper.ScraperRepository
import my.brimevia.scraper.SourceInterface

/** The state of a source's catalog screen. */
class SourceCatalogScreenState {
    val toolbarMode = mutableStateOf(ToolbarMode.MAIN)
    val title = mutableStateOf("")
    val searchText = mutableStateOf("")
    /**
     * Grows by whole pages; restart is the only place that empties it.
     */
    val books = mutableStateListOf<BookResult>()
    val isLoading = mutableStateOf(false)
    val error = mutableStateOf<String?>(null)
    val filterList = mutableStateListOf<LuaFilter>()
    val sortValues = mutableStateMapOf<String, String>()
    val sortAscending = mutableStateMapOf<String, Boolean>()
    val selectValues = mutableStateMapOf<String, String>()
    val checkboxState = mutableStateMapOf<String, Set<String>>()
    val tristateState = mutableStateMapOf<String, Map<String, Boolean>>()
    val switchValues = mutableStateMapOf<String, Boolean>()
    val textValues = mutableStateMapOf<String, String>()
}

/**
 * A source's catalog page by page: the plain catalog, a search, or the catalog with the filters
 * the sheet applied. An empty page ends the list.
 */
@HiltViewModel
class SourceCatalogViewModel @Inject constructor(private val scraperRepository: ScraperRepository) : ViewModel() {
    val state = SourceCatalogScreenState()
    var source: SourceInterface? = null
        private set
    /**
     * The listing that loadMore pages through; restart replaces it.
     */
    private var listing: suspend (SourceInterface, Int) -> Response<List<BookResult>> = { s, page -> s.getCatalogList(page) }
    /**
     * Pages loaded so far for the current listing. The next request is page + 1, so the first
     * request is page 1.
     */
    private var page = 0
    private var ended = false
    /**
     * The running page load, cancelled when a new listing starts.
     */
    private var job: Job? = null

    fun open(sourceId: String) {
        // Reopening the same source keeps its list, so recompositions and returns to the screen do
        // not refetch.
        if (source?.id == sourceId) return
        // An unknown id returns here and leaves any earlier source in place.
        source = scraperRepository.scraper.getSource(sourceId) ?: return
        state.title.value = source!!.name
        (source as? SourceInterface.FilterableCatalog)?.let { filterable ->
            viewModelScope.launch { (filterable.getFilterList() as? Response.Success)?.data?.let { state.filterList.addAll(it) } }
        }
        // Filters load in their own coroutine alongside the first page. Only a successful answer
        // adds any filters.
        restart { s, page -> s.getCatalogList(page) }
    }

    /** Searches the titles; an empty search returns to the catalog. */
    fun search(text: String) {
        state.searchText.value = text
        if (text.isBlank()) {
            state.toolbarMode.value = ToolbarMode.MAIN
            restart { s, page -> s.getCatalogList(page) }
        } else {
            // The text is trimmed for the request but kept as typed in searchText.
            restart { s, page -> s.getCatalogSearch(page, text.trim()) }
        }
    }

    fun applyFilters(values: Map<String, Any?>) {
        val filters = ActiveFilters(values)
        restart { s, page -> (s as SourceInterface.FilterableCatalog).getCatalogFiltered(page, filters) }
    }

    private fun restart(newListing: suspend (SourceInterface, Int) -> Response<List<BookResult>>) {
        // Cancelled first, so a page of the old listing cannot land in the new list.
        job?.cancel()
        listing = newListing
        page = 0
        ended = false
        state.books.clear()
        // A cancelled job never reaches its own reset of isLoading. Without this line, loadMore
        // below would see a load in progress and return.
        state.isLoading.value = false
        loadMore()
    }

    /** Loads the next page unless one is loading or the list ended. */
    fun loadMore() {
        val source = source ?: return
        if (state.isLoading.value || ended) return
        state.isLoading.value = true
        state.error.value = null
        job = viewModelScope.launch {
            // For example, after two pages page is 2 and this asks for page 3. page advances only
            // on success.
            when (val result = listing(source, page + 1)) {
                is Response.Success -> {
                    page++
                    ended = result.data.isEmpty()
                    // Books whose URL is already listed are dropped, so a book a source repeats on
                    // a later page is added once.
                    state.books.addAll(result.data.filter { book -> state.books.none { it.url == book.url } })
                }
                is Response.Error -> {
                    // An error also ends the list. Only a new listing through restart clears ended
                    // and tries again.
                    ended = true
                    state.error.value = result.message
                }
            }
            // Runs after either branch; a cancelled job does not get here.
            state.isLoading.value = false
        }
    }
}
