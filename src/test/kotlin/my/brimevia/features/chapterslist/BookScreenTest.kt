package my.brimevia.features.chapterslist

import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import my.brimevia.feature.local_database.tables.Book
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import my.brimevia.StandInAppTest
import my.brimevia.UiSteps

/** A library book's page fetches its chapters, which can be selected, marked read and downloaded. */
@RunWith(AndroidJUnit4::class)
class BookScreenTest : StandInAppTest() {
    /**
     * A getter, so the URL is built from site each time it is used.
     */
    private val book get() = "$site/book/8"

    @Test
    fun chaptersAreFetchedSelectedAndMarkedRead() {
        launch { libraryDao().insert(Book("The Frozen Road", book, inLibrary = true)) }.use {
            ui.run("The Frozen Road")
            ui.waitFor("Chapter 4")
            ui.waitFor("A story of the frozen road")
            // A long press starts selection; tapping Chapter 2 adds it, giving two selected.
            rule.onNodeWithText("Chapter 1").performTouchInput { longClick() }
            ui.run("Chapter 2")
            ui.waitFor("2 selected")
            ui.run("Mark read")
            ui.run("Go to chapter")
            // 9 is outside 1 to 4; the next step replaces the whole text, so the field holds 4
            // when Go is tapped.
            ui.run("Chapter number (1 to 4)=9")
            ui.run("Chapter number (1 to 4)=4")
            ui.run("Go")
            // the selection's menu downloads texts and deletes them
            rule.onNodeWithText("Chapter 3").performTouchInput { longClick() }
            ui.run("Chapter 4")
            ui.run("Options")
            ui.run("Download")
            // Chapters 3 and 4 each show a Downloaded icon once their texts are stored.
            rule.waitUntil(15_000) { rule.onAllNodesWithContentDescription("Downloaded").fetchSemanticsNodes().size == 2 }
            // Only chapter 3 is selected this time, so deleting leaves chapter 4's text and one
            // icon.
            rule.onNodeWithText("Chapter 3").performTouchInput { longClick() }
            ui.run("Options")
            ui.run("Delete downloads")
            rule.waitUntil(15_000) { rule.onAllNodesWithContentDescription("Downloaded").fetchSemanticsNodes().size == 1 }
            ui.run("Back")
            ui.waitFor("2")
        }
        database {
            // Chapters 1 and 2 were marked read; of chapters 3 and 4 only 4 keeps its body.
            assertEquals(listOf(true, true, false, false), chapterDao().getAll(book).map { it.read })
            assertEquals(listOf(false, true), listOf(3, 4).map { chapterBodyDao().get("$book/chapter/$it") != null })
        }
    }

    /** Options → Change cover takes the picked image as the cover, kept in the app's files. */
    @Test
    fun changeCover() {
        val image = java.io.File.createTempFile("cover", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // This UiSteps hands the temporary image to any document picker a step opens.
        val steps = UiSteps(rule) { image }
        launch { libraryDao().insert(Book("The Frozen Road", book, inLibrary = true)) }.use {
            steps.run("The Frozen Road")
            steps.run("Options")
            steps.run("Change cover")
            // the image is copied off the main thread, then the cover is written from it
            repeat(50) { if (!database { libraryDao().get(book)!!.coverImageUrl.startsWith("file:") }) { Thread.sleep(100); rule.waitForIdle() } }
        }
        val cover = database { libraryDao().get(book)!!.coverImageUrl }
        // The stored file holds the picked image's bytes, so the cover is a copy in the app's
        // files rather than the temporary file.
        assertEquals(listOf<Byte>(1, 2, 3), java.io.File(java.net.URI(cover)).readBytes().toList())
    }
}
