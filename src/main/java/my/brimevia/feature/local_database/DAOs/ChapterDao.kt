/*
 * Declares the chapter store: lookups by chapter url or by book url, the first chapter of a book,
 * an existence check, a library-wide list, and a flow of chapters paired with download and
 * last-read flags. Writes cover keeping or replacing inserts, removal by chapter urls or by book
 * urls, read and unread marks, and saving a chapter's position and offset.
 */
package my.brimevia.feature.local_database.DAOs

import kotlinx.coroutines.flow.Flow
import my.brimevia.feature.local_database.ChapterWithContext
import my.brimevia.feature.local_database.tables.Chapter

/** The chapters table; [ChapterDao_Impl] runs each call through the Callables of this package. */
interface ChapterDao {
    suspend fun getAll(bookUrl: String): List<Chapter>
    suspend fun getAllInLibrary(): List<Chapter>
    suspend fun hasChapters(bookUrl: String): Boolean
    suspend fun get(url: String): Chapter?
    suspend fun getFirstChapter(bookUrl: String): Chapter?
    fun getChaptersWithContextFlow(bookUrl: String): Flow<List<ChapterWithContext>>

    /** Keeps existing rows. */
    suspend fun insert(chapters: List<Chapter>)

    /** Replaces existing rows. */
    suspend fun insertReplace(chapters: List<Chapter>)
    suspend fun removeChapters(urls: List<String>)
    suspend fun setAsRead(chapterUrl: String)
    suspend fun setAsRead(chaptersUrl: List<String>)
    suspend fun setAsUnread(chaptersUrl: List<String>)
    suspend fun updatePosition(chapterUrl: String, lastReadPosition: Int, lastReadOffset: Int)
    suspend fun removeAllFromBook(bookUrl: String)
    suspend fun removeAllFromBooks(booksUrl: List<String>)
}
