package my.brimevia.libraryexplorer

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import my.brimevia.core.AppFileResolver
import my.brimevia.epub_tooling.EpubImporter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import my.brimevia.core.appPreferences.AppPreferences
import my.brimevia.core.domain.LibraryCategory
import my.brimevia.feature.local_database.AppRepository
import my.brimevia.feature.local_database.BookWithContext
import my.brimevia.scraper.ScraperRepository

/**
 * The Library tab: the library books filtered by the selected categories (none selected shows
 * all) and genres, custom categories, moving books between categories and checking for new
 * chapters.
 */
@HiltViewModel
class LibraryPageViewModel @Inject constructor(
    private val appRepository: AppRepository,
    private val appPreferences: AppPreferences,
    scraperRepository: ScraperRepository,
    private val fileResolver: AppFileResolver,
) : ViewModel() {
    private val updater = LibraryUpdater(appRepository, scraperRepository)
    private val _selectedCategories = MutableStateFlow<Set<String>>(emptySet())
    val selectedCategories: StateFlow<Set<String>> = _selectedCategories
    private val selectedGenres = MutableStateFlow<Set<String>>(emptySet())
    val genreFilters: StateFlow<Set<String>> = selectedGenres
    /**
     * Custom categories are kept in preferences, so they outlast this view model.
     */
    val customCategories: StateFlow<List<String>> = appPreferences.LIBRARY_CUSTOM_CATEGORIES.flow
    private val _filteredList = mutableStateOf<List<BookWithContext>>(emptyList())
    val filteredList: State<List<BookWithContext>> = _filteredList
    val genres = mutableStateOf<Map<String, List<String>>>(emptyMap())
    val isUpdating = mutableStateOf(false)

    /** The titles of the books that the last update could not check. */
    val failedUpdates = mutableStateOf<List<String>>(emptyList())
    private var updateJob: Job? = null

    /** What the last EPUB import said: the title it added, or why it refused the file. */
    val importMessage = mutableStateOf<String?>(null)

    init {
        viewModelScope.launch {
            // Any change to the library, its genres or either filter recomputes the list.
            combine(
                appRepository.libraryBooks.getBooksInLibraryWithContextFlow(),
                appRepository.bookGenres.getGenresInLibraryFlow(),
                _selectedCategories,
                selectedGenres,
            ) { books, bookGenres, categories, genreFilter ->
                val byBook = bookGenres.groupBy({ it.bookUrl }, { it.genre })
                // Set on every pass, so it matches the books the last list was built from.
                genres.value = byBook
                // A book must be in a selected category (any, when none is selected) and carry
                // every selected genre. An empty genre filter passes all books, since containsAll
                // of an empty set is true.
                books.filter { (categories.isEmpty() || it.book.category in categories) && byBook[it.book.url].orEmpty().containsAll(genreFilter) }
            }.collect { _filteredList.value = it }
        }
    }

    fun toggleCategory(category: String) {
        _selectedCategories.value = _selectedCategories.value.let { if (category in it) it - category else it + category }
    }

    fun clearCategoryFilters() {
        _selectedCategories.value = emptySet()
    }

    fun toggleGenreFilter(genre: String) {
        selectedGenres.value = selectedGenres.value.let { if (genre in it) it - genre else it + genre }
    }

    fun clearGenreFilters() {
        selectedGenres.value = emptySet()
    }

    /** Adds a custom category; a blank name or one that exists is refused with false. */
    fun createCategory(name: String): Boolean {
        val category = name.trim()
        val all = appPreferences.LIBRARY_CUSTOM_CATEGORIES.value
        // Built-in category values are compared ignoring case, but custom names are not, so
        // "Fantasy" and "fantasy" can both exist.
        if (category.isEmpty() || category in all || LibraryCategory.entries.any { it.value.equals(category, ignoreCase = true) }) return false
        appPreferences.LIBRARY_CUSTOM_CATEGORIES.value = all + category
        return true
    }

    /** Removes a custom category; its books go back to the reading list. */
    fun deleteCategory(category: String) {
        // Also dropped from the selection, so the filter does not keep a category that no longer
        // exists.
        appPreferences.LIBRARY_CUSTOM_CATEGORIES.value -= category
        _selectedCategories.value -= category
        // The books are moved back one at a time, to the default category with completed cleared.
        viewModelScope.launch {
            appRepository.libraryBooks.getAllInLibraryInCategory(category).forEach {
                appRepository.libraryBooks.updateCategoryAndCompleted(it.url, LibraryCategory.DEFAULT.value, false)
            }
        }
    }

    /** Moves books to [category]; "Completed" marks them completed. */
    fun moveToCategory(bookUrls: Collection<String>, category: String) {
        viewModelScope.launch {
            // Completed is set only for the completed category, and moving anywhere else clears
            // it.
            bookUrls.forEach { appRepository.libraryBooks.updateCategoryAndCompleted(it, category, category == LibraryCategory.COMPLETED.value) }
        }
    }

    /** Checks the books of [category] for new chapters; a running check is left to finish. */
    fun onLibraryCategoryRefresh(category: LibraryCategory) {
        // A refresh asked for while one runs is ignored, not queued, even for another category.
        if (updateJob?.isActive == true) return
        updateJob = viewModelScope.launch {
            isUpdating.value = true
            try {
                // Only a finished update replaces the failed titles, so a failed or cancelled one
                // leaves the previous list.
                failedUpdates.value = updater.update(appRepository.libraryBooks.getAllInLibraryInCategory(category.value))
            } finally {
                // Runs on failure and cancellation too, so the progress state is always cleared.
                isUpdating.value = false
            }
        }
    }

    /** Imports the EPUB that [open] reads; a file that is not one adds nothing. */
    fun importEpub(open: () -> InputStream?) {
        viewModelScope.launch {
            importMessage.value = try {
                // Opening and importing run on IO. A null stream fails the !! and is reported by
                // the catch, and use closes a stream either way.
                val book = withContext(Dispatchers.IO) { open()!!.use { EpubImporter(appRepository, fileResolver).import(it) } }
                book.title
            } catch (e: Exception) {
                // Without a message, toString gives the exception's class name as the text to
                // show.
                e.message ?: e.toString()
            }
        }
    }

    fun cancelLibraryUpdates() {
        // isUpdating is reset by the job's finally block, not here.
        updateJob?.cancel()
    }
}
