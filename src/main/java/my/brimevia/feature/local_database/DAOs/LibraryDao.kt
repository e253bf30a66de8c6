/*
 * Declares the calls on Book rows: one-shot suspend reads and writes, and two Flow reads that a
 * caller collects to follow one book or the library. Most writes take a book URL and one new value
 * for it.
 */
package my.brimevia.feature.local_database.DAOs

import kotlinx.coroutines.flow.Flow
import my.brimevia.feature.local_database.BookWithContext
import my.brimevia.feature.local_database.tables.Book

/** The books table; [LibraryDao_Impl] runs each call through the Callables of this package. */
interface LibraryDao {
    suspend fun getAllInLibrary(): List<Book>
    suspend fun getAllInLibraryInCategory(category: String): List<Book>
    /**
     * ChaptersViewModel takes null here as a book not stored yet, and then inserts it from its
     * source.
     */
    suspend fun get(url: String): Book?
    fun getFlow(url: String): Flow<Book?>
    suspend fun existInLibrary(url: String): Boolean
    fun getBooksInLibraryWithContextFlow(): Flow<List<BookWithContext>>
    suspend fun getCategoriesInLibrary(): List<String>

    /** Keeps an existing row. */
    suspend fun insert(book: Book)

    /** Replaces existing rows. */
    suspend fun insertReplace(books: List<Book>)
    suspend fun update(book: Book)
    suspend fun remove(url: String)
    suspend fun remove(urls: List<String>)
    suspend fun updateCover(url: String, coverUrl: String)
    suspend fun updateTitle(url: String, title: String)
    suspend fun updateDescription(url: String, description: String)
    /**
     * ReaderViewModel.load writes the opened chapter's URL here once loader.load returns true.
     */
    suspend fun updateLastReadChapter(bookUrl: String, lastReadChapter: String)
    suspend fun updateChaptersListHash(url: String, hash: String)
    suspend fun updateLastReadEpochTimeMilli(bookUrl: String, lastReadEpochTimeMilli: Long)
    suspend fun updateLastUpdateEpochTimeMilli(bookUrl: String, lastUpdateEpochTimeMilli: Long)
    suspend fun updateChaptersLastPage(url: String, page: Int)
    suspend fun updateCategoryAndCompleted(bookUrl: String, category: String, completed: Boolean)
}
