/*
 * Opens the app's Room database through DatabaseModule.appRoomDatabase on the Robolectric file
 * system and checks migration, repository operations and DAO conflict rules. open records the
 * instance in database, so close can shut it after each case and delete the app_database file.
 * That keeps each case starting from nothing. The migration case writes a version-1 file by hand
 * before opening; the other cases start with no file.
 */
package my.brimevia.feature.local_database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import my.brimevia.feature.local_database.tables.Book
import my.brimevia.feature.local_database.tables.Chapter
import my.brimevia.feature.local_database.tables.ChapterBody
import my.brimevia.feature.local_database.tables.Extension
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppRoomDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Stays null when a case never calls open; close then only deletes the file.
     */
    private var database: AppRoomDatabase? = null

    private fun open() = DatabaseModule.appRoomDatabase(context).also { database = it }

    @After
    fun close() {
        database?.close()
        // Removes the file so the next case does not inherit rows or a schema version.
        context.deleteDatabase("app_database")
    }

    /** A file of the oldest schema opens through the app's provider with its library kept. */
    @Test
    fun oldestSchemaIsMigrated() = runBlocking {
        // The file is placed exactly where the provider looks, and its directory is created first
        // because it may not exist yet.
        val file = context.getDatabasePath("app_database").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE Book (title TEXT NOT NULL, url TEXT NOT NULL, completed INTEGER NOT NULL, lastReadChapter TEXT, inLibrary INTEGER NOT NULL, coverImageUrl TEXT NOT NULL, description TEXT NOT NULL, lastReadEpochTimeMilli INTEGER NOT NULL, chaptersListHash TEXT, chaptersLastPage INTEGER, PRIMARY KEY(url))")
            db.execSQL("CREATE TABLE Chapter (title TEXT NOT NULL, url TEXT NOT NULL, bookUrl TEXT NOT NULL, read INTEGER NOT NULL, lastReadPosition INTEGER NOT NULL, lastReadOffset INTEGER NOT NULL, PRIMARY KEY(url))")
            db.execSQL("CREATE TABLE ChapterBody (url TEXT NOT NULL, body TEXT NOT NULL, PRIMARY KEY(url))")
            db.execSQL("CREATE TABLE ChapterTranslation (chapterUrl TEXT NOT NULL, sourceLang TEXT NOT NULL, targetLang TEXT NOT NULL, paragraphIndex INTEGER NOT NULL, originalText TEXT NOT NULL, translatedText TEXT NOT NULL, PRIMARY KEY(chapterUrl, sourceLang, targetLang, paragraphIndex))")
            db.execSQL("CREATE TABLE BookGenre (bookUrl TEXT NOT NULL, genre TEXT NOT NULL, PRIMARY KEY(bookUrl, genre))")
            for (b in 1..2) {
                // Each book row is in the library, with lastReadEpochTimeMilli 7 and NULL list
                // hash and last page.
                db.execSQL("INSERT INTO Book VALUES ('Book $b', 'https://site/b$b', 0, 'https://site/b$b/c1', 1, '', 'about $b', 7, NULL, NULL)")
                // read is c - 1, so chapter 1 is unread and chapter 2 is read.
                for (c in 1..2) db.execSQL("INSERT INTO Chapter VALUES ('Chapter $c', 'https://site/b$b/c$c', 'https://site/b$b', ${c - 1}, 0, 0)")
            }
            // Sets the SQLite user_version to 1, so opening the file runs the migrations from
            // schema 1.
            db.version = 1
        }
        val dao = open().libraryDao()
        val library = dao.getAllInLibrary().sortedBy { it.url }
        assertEquals(listOf("Book 1", "Book 2"), library.map { it.title })
        // The expected Book holds the ten old column values in order, followed by the values the
        // migrated row carries in the remaining fields.
        assertEquals(Book("Book 1", "https://site/b1", false, "https://site/b1/c1", true, "", "about 1", 7, 0, 0, "", null, null), library[0])
        // Both migrated chapters get position 0.
        assertEquals(listOf(0, 0), database!!.chapterDao().getAll("https://site/b2").map { it.position })
        // The Extension table did not exist in the old file, so this insert and read show the
        // migration created it.
        database!!.extensionDao().insert(Extension("1", "Site", "site.lua", "", "en", "1", "", true, true, "", ""))
        assertEquals("Site", database!!.extensionDao().get("1")?.name)
    }

    /** The repository as the catalog explorer and the library use it. */
    @Test
    fun libraryAndChaptersThroughTheRepository() = runBlocking {
        val repository = AppRepository(open())
        val books = repository.libraryBooks
        // toggleBookmark returns true when it puts the book in the library; the second call below
        // returns false and takes it out.
        assertTrue(books.toggleBookmark("https://site/b1", "One"))
        assertTrue(books.existInLibrary("https://site/b1"))
        books.updateCover("https://site/b1", "https://site/c.png")
        books.updateCategoryAndCompleted("https://site/b1", "Completed", true)
        val chapters = (1..3).map { Chapter("Chapter $it", "https://site/b1/c$it", "https://site/b1", position = it) }
        repository.bookChapters.insert(chapters)
        // Chapters 1 and 2 become read, and only chapter 3 gets a stored body.
        repository.bookChapters.setAsRead(listOf("https://site/b1/c1", "https://site/b1/c2"))
        repository.chapterBodies.insertReplace(ChapterBody("https://site/b1/c3", "text"))
        books.updateLastReadChapter("https://site/b1", "https://site/b1/c2")

        // One library book: three chapters counted, two read.
        val withContext = books.getBooksInLibraryWithContextFlow().first().single()
        assertEquals(3, withContext.chaptersCount)
        assertEquals(2, withContext.chaptersReadCount)
        assertEquals("https://site/c.png", withContext.book.coverImageUrl)
        assertEquals("Completed", withContext.book.category)
        assertTrue(withContext.book.completed)
        val rows = repository.bookChapters.getChaptersWithContextFlow("https://site/b1").first()
        assertEquals(listOf(true, true, false), rows.map { it.chapter.read })
        // downloaded is true only for the chapter with a ChapterBody row, chapter 3.
        assertEquals(listOf(false, false, true), rows.map { it.downloaded })
        // Only chapter 2, set as the last read chapter above, is flagged.
        assertEquals(listOf(false, true, false), rows.map { it.lastReadChapter })

        assertFalse(books.toggleBookmark("https://site/b1", "One"))
        assertEquals(emptyList<Book>(), books.getAllInLibrary())
        // The list includes a URL with no row; remove must not fail on it.
        books.remove(listOf("https://site/b1", "https://site/none"))
        assertNull(books.get("https://site/b1"))
    }

    /** Single inserts keep an existing row, list inserts replace it; nullable columns round-trip. */
    @Test
    fun insertConflictsAndNullableColumns() = runBlocking {
        val dao = open().libraryDao()
        // The three nullable columns are null here and must read back as null.
        val book = Book("One", "https://site/b1", lastReadChapter = null, chaptersListHash = null, chaptersLastPage = null)
        dao.insert(book)
        // A second single insert with the same url is ignored, so the original row stays.
        dao.insert(book.copy(title = "Ignored"))
        assertEquals(book, dao.get(book.url))
        dao.insertReplace(listOf(book.copy(title = "Replaced", chaptersLastPage = 3, chaptersListHash = "h")))
        assertEquals(book.copy(title = "Replaced", chaptersLastPage = 3, chaptersListHash = "h"), dao.get(book.url))
        val chapterDao = database!!.chapterDao()
        chapterDao.insert(listOf(Chapter("A", "u1", book.url)))
        // chapterDao.insert with a list also keeps the existing row "A"; only insertReplace
        // overwrites it with "B".
        chapterDao.insert(listOf(Chapter("B", "u1", book.url)))
        assertEquals("A", chapterDao.get("u1")?.title)
        chapterDao.insertReplace(listOf(Chapter("B", "u1", book.url)))
        // The book has a single chapter, so getFirstChapter returns the replaced "B".
        assertEquals("B", chapterDao.getFirstChapter(book.url)?.title)
        assertNull(chapterDao.get("missing"))
    }
}
