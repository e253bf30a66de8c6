package my.brimevia.databaseexplorer

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import my.brimevia.core.AppFileResolver
import my.brimevia.StandInAppTest
import my.brimevia.feature.local_database.tables.Book
import my.brimevia.feature.local_database.tables.Extension
import my.brimevia.installStubSource
import org.junit.Test
import org.junit.runner.RunWith

/** The novel database of the stand-in, searched by catalog, title and genres, and all sources at once. */
@RunWith(AndroidJUnit4::class)
class DatabaseSearchTest : StandInAppTest() {
    /**
     * A getter, so the port is read on each use; it points at the server's /db path, while site
     * points at /site/en.
     */
    private val database get() = "http://localhost:${server.address.port}/db"

    @Test
    fun catalogTitleGenresAndBookInfo() {
        launch { libraryDao().insert(Book("The Frozen Road", "$site/book/8", inLibrary = true)) }.use {
            ui.run("Settings")
            ui.run("Novel database URL=$database")
            ui.run("Library")
            ui.run("The Frozen Road")
            ui.run("Options")
            ui.run("Search in database")
            ui.waitFor("The Frozen Road")
            // The title search must leave out The Silver Lantern, which the Catalog tab then
            // lists.
            rule.onAllNodesWithText("The Silver Lantern").assertCountEquals(0)
            ui.run("Catalog")
            ui.waitFor("The Silver Lantern")
            ui.run("Genres")
            // Fantasy is tapped once and Romance twice; the expected results are The Broken Star
            // and The Quiet Garden, without The Silver Lantern.
            ui.run("Fantasy")
            ui.run("Romance")
            ui.run("Romance")
            ui.run("Search by genres")
            ui.waitFor("The Broken Star")
            ui.waitFor("The Quiet Garden")
            rule.onAllNodesWithText("The Silver Lantern").assertCountEquals(0)
            // Opening a result shows its info page, with author and description from the database.
            ui.run("The Broken Star")
            ui.waitFor("Cora Vance")
            ui.waitFor("A story of the broken star")
        }
    }

    /** A source that fails shows its error beside the results of the others. */
    @Test
    fun globalSearchAnswersPerSource() {
        // launch has already installed the English source; this seed adds the Spanish one (id 2)
        // and a third extension, id 3, whose getCatalogSearch always raises "site down".
        launch {
            installStubSource(context, this, server.address.port, "es")
            AppFileResolver(context).getExtensionFile("down.lua").writeText("baseUrl = 'http://down'\nfunction getCatalogSearch(page, query) error('site down') end")
            extensionDao().insert(Extension("3", "Down Novels", "down.lua", "", "en", "1.0", "", true, true, "", ""))
        }.use {
            ui.run("Catalog explorer")
            ui.run("Global search")
            ui.run("Global search=frozen")
            ui.run("Search")
            ui.waitFor("site down")
            // Exactly two rows with this title must appear from the working sources, while the
            // failing source adds only its error text.
            rule.waitUntil(10_000) { rule.onAllNodesWithText("The Frozen Road").fetchSemanticsNodes().size == 2 }
            ui.run("Global search=nothing like it")
            ui.run("Search")
            ui.waitFor("Nothing found")
            // A new query replaces the earlier results, so none of the previous rows stay on
            // screen.
            rule.onAllNodesWithText("The Frozen Road").assertCountEquals(0)
        }
    }
}
