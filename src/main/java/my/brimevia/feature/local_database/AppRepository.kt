package my.brimevia.feature.local_database

import my.brimevia.feature.local_database.DAOs.LibraryDao
import my.brimevia.feature.local_database.tables.Book

/** The app's data, one group per table. */
class AppRepository(database: AppRoomDatabase) {
    val libraryBooks = LibraryBooks(database.libraryDao())
    val bookChapters = database.chapterDao()
    val extensions = database.extensionDao()
    val bookGenres = database.bookGenreDao()
    val chapterBodies = database.chapterBodyDao()
    val chapterTranslations = database.chapterTranslationDao()
}

/**
 * Every LibraryDao call goes straight to dao; only toggleBookmark is added.
 */
class LibraryBooks(private val dao: LibraryDao) : LibraryDao by dao {
    /**
     * Puts the book into the library, or takes it out when it is there; a book the database does
     * not know yet is added with [bookTitle]. Returns true when the book was put in.
     */
    suspend fun toggleBookmark(bookUrl: String, bookTitle: String): Boolean {
        // A new book is inserted first so that the update below finds its row.
        val book = dao.get(bookUrl) ?: Book(title = bookTitle, url = bookUrl).also { dao.insert(it) }
        // Removing keeps the old added time; only adding stamps the current time.
        val added = !book.inLibrary
        dao.update(
            book.copy(
                inLibrary = added,
                addedToLibraryEpochTimeMilli = if (added) System.currentTimeMillis() else book.addedToLibraryEpochTimeMilli,
            )
        )
        return added
    }
}
