package my.brimevia.catalogexplorer

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import my.brimevia.StandInAppTest

/** Books added by URL land in the library with what their source tells of them. */
@RunWith(AndroidJUnit4::class)
class AddByUrlTest : StandInAppTest() {
    @Test
    fun addsKnownAndUnknownUrls() {
        launch().use {
            ui.run("Catalog explorer")
            ui.waitFor("Lantern Novels")
            ui.run("Add by URL")
            // Two lines: a URL the installed source serves and one on a host none serves, hence "1
            // of 2 known".
            ui.run("Book URLs, one per line=$site/book/8\nhttps://nowhere.invalid/book")
            ui.waitFor("1 of 2 known by a source")
            ui.run("Add")
            ui.run("Library")
            ui.waitFor("The Frozen Road")
            ui.waitFor("Unknown Novel")
            // The check below also expects four chapters for book 8.
            ui.waitFor("4")
            // A URL already in the library stays there when it comes again in a batch.
            ui.run("Catalog explorer")
            ui.run("Add by URL")
            ui.run("Book URLs, one per line=$site/book/8\n$site/book/3")
            ui.run("Add")
            ui.run("Library")
            ui.waitFor("The Burning Mirror")
        }
        // Runs after the activity has closed, on a fresh connection to the same file.
        database {
            val book = libraryDao().get("$site/book/8")!!
            assertEquals("$site/cover/8.png", book.coverImageUrl)
            assertEquals("A story of the frozen road, with mystery.", book.description)
            assertEquals(4, chapterDao().getAll(book.url).size)
            assertTrue(book.inLibrary)
        }
    }
}
