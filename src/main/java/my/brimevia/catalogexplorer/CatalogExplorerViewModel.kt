/*
 * Adds novels to the library from a list of URLs and preloads their cover, description and
 * chapters from the scraper source that matches each URL. addNovelsByUrls groups the URLs by
 * source, bookmarks each new book, then fills in its details through the get helpers. Those
 * helpers return null, or an empty list, when no source matches or the response is not a Success.
 * Books whose title could not be fetched are collected and handed to startBackgroundUpdate.
 */
package my.brimevia.catalogexplorer

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import my.brimevia.core.AppCoroutineScope
import my.brimevia.core.Response
import my.brimevia.core.appPreferences.AppPreferences
import my.brimevia.feature.local_database.AppRepository
import my.brimevia.feature.local_database.tables.Chapter
import my.brimevia.libraryexplorer.LibraryUpdater
import my.brimevia.scraper.ScraperRepository
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltViewModel
class CatalogExplorerViewModel @Inject constructor(
    val scraperRepository: ScraperRepository,
    private val appRepository: AppRepository,
    private val appPreferences: AppPreferences,
    private val appCoroutineScope: AppCoroutineScope,
) : ViewModel() {

    fun addNovelsByUrls(urls: List<String>) {
        viewModelScope.launch {
            val novelsPerLibrary = mutableListOf<String>()

            // Agrupar URLs por fuente para aplicar delays en lotes
            val urlsPerSource = urls.groupBy { url ->
                scraperRepository.scraper.getCompatibleSource(url)?.id ?: "unknown"
            }

            var addedCount = 0
            var errorCount = 0
            // Groups are processed one after another. Only groups of five or more are throttled,
            // and the pause falls between items, never after the last one: six URLs from one
            // source give five delays. URLs with no matching source share the "unknown" key, so
            // they are throttled the same way.
            urlsPerSource.forEach { (_, sourceUrls) ->
                val applyDelay = sourceUrls.size >= 5

                sourceUrls.forEachIndexed { index, url ->
                    try {
                        // 1. Obtener información básica
                        val info = getBookTitle(url)
                        val title = info ?: "Unknown Novel"
                        // A null title means the book is stored under the placeholder name, so it
                        // is queued for the later library update.
                        val needsBackgroundUpdate = info == null

                        // 2. Añadir a la biblioteca (Bookmark)
                        val wasAdded = !appRepository.libraryBooks.existInLibrary(url) && appRepository.libraryBooks.toggleBookmark(
                            bookUrl = url, bookTitle = title
                        )

                        // This is false when the URL is already in the library or toggleBookmark
                        // returns false; such books are neither preloaded nor queued.
                        if (wasAdded) {
                            addedCount++
                            if (needsBackgroundUpdate) novelsPerLibrary.add(url)
                        }

                        // The inner try keeps a failed preload from counting as an error and from
                        // skipping the delay that follows.
                        if (wasAdded) {
                            // 3. Pre-cargar portada, descripción y capítulos
                            try {
                                getBookCover(url)?.let { appRepository.libraryBooks.updateCover(url, it) }
                                getBookDescription(url)?.let { appRepository.libraryBooks.updateDescription(url, it) }

                                val chapters = getBookChapters(url)
                                if (chapters.isNotEmpty()) {
                                    appRepository.bookChapters.insert(chapters)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        // APLICAR DELAY
                        // Se aplica si hay 5 o más novelas de la misma fuente
                        if (applyDelay && index < sourceUrls.lastIndex) {
                            delay(appPreferences.MASS_ADD_DELAY_MS.value.toLong())
                        }
                    } catch (e: Exception) {
                        // Cancellation is rethrown so that clearing the view model stops the loop;
                        // any other failure only counts as an error and the next URL is tried.
                        if (e is CancellationException) throw e
                        errorCount++
                    }
                }
            }

            if (novelsPerLibrary.isNotEmpty()) {
                startBackgroundUpdate(novelsPerLibrary)
            }
        }
    }

    private fun source(url: String) = scraperRepository.scraper.getCompatibleSource(url)

    suspend fun getBookTitle(url: String): String? = (source(url)?.getBookTitle(url) as? Response.Success)?.data

    suspend fun getBookCover(url: String): String? = (source(url)?.getBookCoverImageUrl(url) as? Response.Success)?.data

    suspend fun getBookDescription(url: String): String? = (source(url)?.getBookDescription(url) as? Response.Success)?.data

    /**
     * Positions come from the index in the source's chapter list, starting at 0.
     */
    suspend fun getBookChapters(url: String): List<Chapter> =
        ((source(url)?.getChapterList(url) as? Response.Success)?.data ?: emptyList())
            .mapIndexed { i, chapter -> Chapter(chapter.title, chapter.url, url, position = i) }

    /** Runs the library update for these books after the screen is gone too. */
    fun startBackgroundUpdate(urls: List<String>) {
        // This runs on the app-wide scope rather than viewModelScope, so the update keeps running
        // after the screen closes.
        appCoroutineScope.launch {
            // URLs for which get finds no stored book are dropped before the update.
            LibraryUpdater(appRepository, scraperRepository).update(urls.mapNotNull { appRepository.libraryBooks.get(it) })
        }
    }
}
