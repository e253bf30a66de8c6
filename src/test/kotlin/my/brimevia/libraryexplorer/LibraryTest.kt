package my.brimevia.libraryexplorer

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import my.brimevia.MainActivity
import my.brimevia.feature.local_database.tables.Book
import my.brimevia.feature.local_database.tables.BookGenre
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import my.brimevia.StandInAppTest

/** The Library tab on a library of three books, one of them from the stand-in site. */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class LibraryTest : StandInAppTest() {
    /**
     * Set in start and closed in close, once for each test.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    /** The library is put in the app's database file before the app starts. */
    @Before
    fun start() {
        scenario = launch {
            libraryDao().insertReplace(listOf(
                Book("Alpha", "https://elsewhere/a", inLibrary = true),
                Book("Beta", "https://elsewhere/b", inLibrary = true, category = "Completed", completed = true),
                Book("The Frozen Road", "$site/book/8", inLibrary = true),
            ))
            // The Frozen Road gets no genre here; its site gives it one on refresh.
            bookGenreDao().insert(listOf(BookGenre("https://elsewhere/a", "Action"), BookGenre("https://elsewhere/b", "Drama")))
        }
    }

    @After
    fun close() = scenario.close()

    private fun shown(title: String, count: Int) = rule.onAllNodesWithText(title).assertCountEquals(count)

    @Test
    fun browseAndFilter() {
        ui.waitFor("Alpha")
        shown("Beta", 1)
        // Beta is the only book in the Completed category.
        ui.run("Completed")
        shown("Alpha", 0)
        shown("Beta", 1)
        ui.run("All")
        ui.run("Action")
        shown("Alpha", 1)
        shown("Beta", 0)
        ui.run("Clear genres")
        shown("Beta", 1)
        // A long press starts selection.
        rule.onNodeWithText("Alpha").performTouchInput { longClick() }
        ui.waitFor("1 selected")
    }

    @Test
    fun customCategories() {
        ui.waitFor("Alpha")
        ui.run("➕")
        // An empty name is refused.
        ui.run("Save")
        ui.waitFor("Give the category a name")
        ui.run("Category name=Favorites")
        ui.run("Save")
        ui.waitFor("Favorites")
        rule.onNodeWithText("Alpha").performTouchInput { longClick() }
        ui.run("Move to category")
        // Only the dialog's Favorites, not the category tab of the same name.
        rule.onNode(hasText("Favorites") and hasAnyAncestor(isDialog())).performClick()
        ui.run("Favorites")
        // The Favorites tab lists Alpha alone.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("The Frozen Road").fetchSemanticsNodes().isEmpty() }
        shown("Alpha", 1)
        ui.run("➖")
        ui.run("Delete")
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Favorites").fetchSemanticsNodes().isEmpty() }
        // With Favorites deleted, Alpha is listed under Reading again, beside The Frozen Road.
        ui.run("Reading")
        rule.waitUntilAtLeastOneExists(hasText("Alpha"), 5_000)
        shown("The Frozen Road", 1)
    }

    @Test
    fun refreshFindsNewChapters() {
        ui.waitFor("The Frozen Road")
        ui.run("Refresh")
        ui.waitFor("4")
        // Refresh fills the book from its site, its genre Mystery included.
        ui.waitFor("Mystery")
        // the two books of other sites have no source: reported, while the third was updated
        ui.waitFor("Could not update: Alpha")
        // The updated book now carries an update time.
        database { assertTrue(libraryDao().get("$site/book/8")!!.lastUpdateEpochTimeMilli > 0) }
    }

    @Test
    fun autoUpdateRunsWhenDue() {
        ui.run("Settings")
        // With a 6 h interval the book, never updated, is due at once and is refreshed without a
        // tap on Refresh.
        ui.run("6 h")
        ui.run("Library")
        ui.waitFor("4")
        database { assertTrue(libraryDao().get("$site/book/8")!!.lastUpdateEpochTimeMilli > 0) }
    }
}
