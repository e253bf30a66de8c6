/*
 * open starts three jobs. Two copy the book row and its chapters from database flows into
 * ChaptersScreenState, and the third calls refresh when the book or its chapters are missing.
 * refresh pulls the title, cover, description and chapter list from the scraper's source, inserts
 * only chapters not yet stored, and reports any failure in state.error. The selection methods work
 * on chapter URLs, and each bulk action clears the selection before its work starts.
 */
package my.brimevia.features.chapterslist

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import my.brimevia.core.AppFileResolver
import my.brimevia.core.Response
import my.brimevia.feature.local_database.AppRepository
import my.brimevia.feature.local_database.tables.Book
import my.brimevia.feature.local_database.tables.Chapter
import my.brimevia.feature.local_database.tables.ChapterBody
import my.brimevia.scraper.ScraperRepository

/**
 * A book's page: the book and its chapters as the database keeps them. A book the database does
 * not know yet is fetched from its source (kept out of the library until the user adds it).
 */
@HiltViewModel
class ChaptersViewModel @Inject constructor(
    private val appRepository: AppRepository,
    val scraperRepository: ScraperRepository,
    private val fileResolver: AppFileResolver,
) : ViewModel() {
    /**
     * Starts with an empty URL, so the first open is never skipped by its same-book check.
     */
    val state = ChaptersScreenState(mutableStateOf(Book(title = "", url = "")))
    private var jobs = listOf<Job>()

    /** Makes the image [open] reads the book's cover, kept in the book's folder. */
    fun changeCover(open: () -> InputStream?) {
        val url = state.book.value.url
        viewModelScope.launch {
            val file = withContext(Dispatchers.IO) {
                // The folder is named by the URL's hash as unsigned hex, so a hash of -1 gives
                // ffffffff; the time in the file name gives each new cover its own file.
                File(fileResolver.getBookFolder(url.hashCode().toUInt().toString(16)), "cover-${System.currentTimeMillis()}")
                    .also { file -> open()!!.use { input -> file.outputStream().use { input.copyTo(it) } } }
            }
            appRepository.libraryBooks.updateCover(url, file.toURI().toString())
        }
    }

    fun open(bookUrl: String) {
        if (state.book.value.url == bookUrl) return
        jobs.forEach { it.cancel() }
        // The placeholder holds the new URL at once, since refresh and the other actions read the
        // URL from state.book.
        state.book.value = Book(title = "", url = bookUrl)
        jobs = listOf(
            viewModelScope.launch { appRepository.libraryBooks.getFlow(bookUrl).collect { book -> if (book != null) state.book.value = book } },
            viewModelScope.launch {
                appRepository.bookChapters.getChaptersWithContextFlow(bookUrl).collect { state.chapters.apply { clear(); addAll(it) } }
            },
            viewModelScope.launch {
                // Fetches from the source only when the book has no row or no chapters; a known
                // book is shown as stored.
                if (appRepository.libraryBooks.get(bookUrl) == null || !appRepository.bookChapters.hasChapters(bookUrl)) refresh()
            },
        )
    }

    /** Fetches the book and its chapter list from the source; new chapters are stored. */
    fun refresh() {
        if (state.isRefreshing.value) return
        val url = state.book.value.url
        viewModelScope.launch {
            state.isRefreshing.value = true
            state.error.value = ""
            try {
                // error throws with this message; the catch below turns it, like any other
                // failure, into state.error.
                val source = scraperRepository.scraper.getCompatibleSource(url) ?: error("No source knows $url")
                val books = appRepository.libraryBooks
                if (books.get(url) == null) {
                    // A new row keeps Book's defaults, so the book is not in the library; the URL
                    // serves as the title when the title call does not succeed.
                    books.insert(Book(title = (source.getBookTitle(url) as? Response.Success)?.data ?: url, url = url))
                }
                (source.getBookCoverImageUrl(url) as? Response.Success)?.data?.let { books.updateCover(url, it) }
                (source.getBookDescription(url) as? Response.Success)?.data?.let { books.updateDescription(url, it) }
                val remote = when (val result = source.getChapterList(url)) {
                    is Response.Success -> result.data
                    is Response.Error -> error(result.message)
                }
                // Stored chapters keep their rows, with their read state and reading position;
                // only URLs not yet known are inserted, each with its index in the source's list
                // as its position.
                val known = appRepository.bookChapters.getAll(url).map { it.url }.toSet()
                appRepository.bookChapters.insert(
                    remote.mapIndexed { i, chapter -> Chapter(chapter.title, chapter.url, url, position = i) }.filter { it.url !in known }
                )
                // The hash is taken over the source's chapter URLs joined by newlines, so it
                // covers their order as well as the set.
                books.updateChaptersListHash(url, remote.joinToString("\n") { it.url }.hashCode().toString())
            } catch (e: Exception) {
                state.error.value = e.message ?: e.toString()
            } finally {
                state.isRefreshing.value = false
            }
        }
    }

    fun toggleBookmark() {
        viewModelScope.launch { appRepository.libraryBooks.toggleBookmark(state.book.value.url, state.book.value.title) }
    }

    fun toggleSelection(chapterUrl: String) {
        state.selectedChapters.value = state.selectedChapters.value.let { if (chapterUrl in it) it - chapterUrl else it + chapterUrl }
    }

    fun selectAll() {
        state.selectedChapters.value = state.chapters.map { it.chapter.url }.toSet()
    }

    fun invertSelection() {
        // With chapters a, b and c and only a selected, the selection becomes b and c; selected
        // URLs no longer in the list drop out.
        state.selectedChapters.value = state.chapters.map { it.chapter.url }.toSet() - state.selectedChapters.value
    }

    fun clearSelection() {
        state.selectedChapters.value = emptySet()
    }

    /** Keeps the text of each selected chapter that is not kept yet; one that fails is left out. */
    fun downloadSelected() {
        // The URLs are copied before the selection is cleared, so the page leaves selection mode
        // at once while the work runs.
        val urls = state.selectedChapters.value.toList()
        clearSelection()
        viewModelScope.launch {
            val source = scraperRepository.scraper.getCompatibleSource(state.book.value.url) ?: return@launch
            urls.filter { appRepository.chapterBodies.get(it) == null }.forEach { url ->
                (source.getChapterText(url) as? Response.Success)?.let { appRepository.chapterBodies.insertReplace(ChapterBody(url, it.data)) }
            }
        }
    }

    fun deleteSelectedDownloads() {
        val urls = state.selectedChapters.value.toList()
        clearSelection()
        viewModelScope.launch { appRepository.chapterBodies.delete(urls) }
    }

    fun setSelectedAsRead(read: Boolean) {
        val urls = state.selectedChapters.value.toList()
        clearSelection()
        viewModelScope.launch {
            if (read) appRepository.bookChapters.setAsRead(urls) else appRepository.bookChapters.setAsUnread(urls)
        }
    }
}
