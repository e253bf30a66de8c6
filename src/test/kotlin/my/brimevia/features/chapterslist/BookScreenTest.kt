package my.brimevia.features.chapterslist

import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import my.brimevia.feature.local_database.tables.Book
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import my.brimevia.StandInAppTest

/** J6: a library book's page fetches its chapters, which can be selected and marked read. */
@RunWith(AndroidJUnit4::class)
class BookScreenTest : StandInAppTest() {
    private val book get() = "$site/book/8"

    @Test
    fun chaptersAreFetchedSelectedAndMarkedRead() {
        launch { libraryDao().insert(Book("The Frozen Road", book, inLibrary = true)) }.use {
            ui.run("The Frozen Road")
            ui.waitFor("Chapter 4")
            ui.waitFor("A story of the frozen road")
            rule.onNodeWithText("Chapter 1").performTouchInput { longClick() }
            ui.run("Chapter 2")
            ui.waitFor("2 selected")
            ui.run("Mark read")
            ui.run("Go to chapter")
            ui.run("Chapter number (1 to 4)=9")
            ui.run("Chapter number (1 to 4)=4")
            ui.run("Go")
            ui.run("Back")
            ui.waitFor("2")
        }
        database { assertEquals(listOf(true, true, false, false), chapterDao().getAll(book).map { it.read }) }
    }
}
