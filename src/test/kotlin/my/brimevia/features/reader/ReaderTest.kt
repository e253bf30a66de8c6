package my.brimevia.features.reader

import androidx.test.ext.junit.runners.AndroidJUnit4
import my.brimevia.StandInAppTest
import my.brimevia.feature.local_database.tables.Book
import my.brimevia.feature.local_database.tables.Chapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** J8: a chapter tapped on the book page opens in the reader; the next one follows. */
@RunWith(AndroidJUnit4::class)
class ReaderTest : StandInAppTest() {
    @Test
    fun readsChaptersFromTheSource() {
        val book = "$site/book/8"
        launch {
            libraryDao().insert(Book("The Frozen Road", book, inLibrary = true))
            chapterDao().insert((1..4).map { Chapter("Chapter $it", "$book/chapter/$it", book, position = it - 1) })
        }.use {
            ui.run("The Frozen Road")
            ui.run("Chapter 2")
            ui.waitFor("Chapter 2 of 4")
            ui.waitFor("chapter 2, paragraph 4")
            ui.run("Next chapter")
            ui.waitFor("Chapter 3 of 4")
            ui.waitFor("chapter 3, paragraph 1")
        }
        database {
            assertEquals(listOf(false, true, true, false), chapterDao().getAll(book).map { it.read })
            assertEquals("$book/chapter/3", libraryDao().get(book)!!.lastReadChapter)
            assertTrue(chapterBodyDao().get("$book/chapter/2")!!.body.contains("paragraph 1"))
        }
    }
}
