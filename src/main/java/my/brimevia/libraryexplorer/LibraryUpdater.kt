package my.brimevia.libraryexplorer

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import my.brimevia.core.appPreferences.AppPreferences
import kotlinx.coroutines.ensureActive
import my.brimevia.core.Response
import my.brimevia.feature.local_database.AppRepository
import my.brimevia.feature.local_database.tables.Book
import my.brimevia.feature.local_database.tables.BookGenre
import my.brimevia.feature.local_database.tables.Chapter
import my.brimevia.scraper.ScraperRepository

/**
 * Checks library books against their sources: new chapters are stored after the known ones, and
 * the book keeps the hash of its chapter list and the time of the check. A book without a cover
 * (one that could not be fetched when it was added) gets its title and cover again, and one
 * without a description its description.
 */
class LibraryUpdater(
    private val appRepository: AppRepository,
    private val scraperRepository: ScraperRepository,
) {
    /**
     * Updates [books] one after another; a book without a source, or whose source fails, is
     * skipped. Returns the titles of the books that could not be updated.
     */
    suspend fun update(books: List<Book>): List<String> = books.filterNot { book ->
        currentCoroutineContext().ensureActive()
        // The private overload returns true when the book was updated, so filterNot keeps the
        // failures. ensureActive stops the loop between books once the coroutine is cancelled.
        update(book)
    }.map { it.title }

    /**
     * Updates the whole library every [AppPreferences.LIBRARY_AUTO_UPDATE_INTERVAL_HOURS] hours,
     * counted from the last automatic update, so one that fell due while the app was closed runs
     * at start.
     */
    suspend fun runAutoUpdates(preferences: AppPreferences) = preferences.LIBRARY_AUTO_UPDATE_INTERVAL_HOURS.flow.collectLatest { hours ->
        while (hours > 0) {
            // When the update is overdue the delay is negative and returns at once. With last run
            // at T and 6 hours, the wait ends at T + 21,600,000 ms. collectLatest cancels this
            // wait when the interval changes, and 0 or less ends the loop.
            delay(preferences.LIBRARY_AUTO_UPDATE_LAST_TIME.value + hours * 3_600_000L - System.currentTimeMillis())
            // Stamped before updating, so the next interval counts from when this run started, not
            // from when it finished.
            preferences.LIBRARY_AUTO_UPDATE_LAST_TIME.value = System.currentTimeMillis()
            update(appRepository.libraryBooks.getAllInLibrary())
        }
    }

    private suspend fun update(book: Book): Boolean {
        val source = scraperRepository.scraper.getCompatibleSource(book.url) ?: return false
        val remote = (source.getChapterList(book.url) as? Response.Success)?.data ?: return false
        val books = appRepository.libraryBooks
        if (book.coverImageUrl.isBlank()) {
            (source.getBookTitle(book.url) as? Response.Success)?.data?.let { books.updateTitle(book.url, it) }
            (source.getBookCoverImageUrl(book.url) as? Response.Success)?.data?.let { books.updateCover(book.url, it) }
        }
        if (book.description.isBlank()) (source.getBookDescription(book.url) as? Response.Success)?.data?.let { books.updateDescription(book.url, it) }
        (source.getBookGenres(book.url) as? Response.Success)?.data?.takeIf { it.isNotEmpty() }?.let { genres ->
            appRepository.bookGenres.deleteByBook(book.url)
            appRepository.bookGenres.insert(genres.map { BookGenre(book.url, it) })
        }
        val known = appRepository.bookChapters.getAll(book.url)
        val knownUrls = known.map { it.url }.toSet()
        // New chapters are placed after the known ones: with 10 known and 3 new, they get
        // positions 10, 11 and 12. Chapters the source no longer lists stay stored.
        val fresh = remote.filter { it.url !in knownUrls }.mapIndexed { i, chapter ->
            Chapter(chapter.title, chapter.url, book.url, position = known.size + i)
        }
        appRepository.bookChapters.insert(fresh)
        // The hash covers the source's whole list in its order, not only the new chapters.
        books.updateChaptersListHash(book.url, remote.joinToString("\n") { it.url }.hashCode().toString())
        books.updateLastUpdateEpochTimeMilli(book.url, System.currentTimeMillis())
        return true
    }
}
