package my.brimevia.sourceexplorer

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith
import my.brimevia.StandInAppTest
import my.brimevia.installStubSource

/** A source's catalog pages, search and filter sheet, against the stand-in site. */
@RunWith(AndroidJUnit4::class)
class SourceCatalogTest : StandInAppTest() {
    /**
     * Waits up to 10 s until no node carries the text.
     */
    private fun gone(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    @Test
    fun pagesSearchAndFilters() {
        launch().use {
            ui.run("Catalog explorer")
            ui.run("Lantern Novels")
            ui.waitFor("The Silver Lantern")
            // Scrolling down loads page 2, which starts with The Crimson Crown.
            rule.onNode(hasScrollToIndexAction()).performScrollToIndex(5)
            ui.waitFor("The Crimson Crown")

            ui.run("Search")
            ui.run("Search titles=nothing like it")
            ui.run("Search")
            // A search with no hits shows the empty message.
            ui.waitFor("Nothing found")
            ui.run("Search titles=frozen road")
            ui.run("Search")
            ui.waitFor("The Frozen Road")
            // Search results replace the catalog list.
            rule.onAllNodesWithText("The Silver Lantern").assertCountEquals(0)

            ui.run("Filters")
            ui.run("Title")
            ui.run("Title")
            ui.run("Fantasy")
            ui.run("Romance")
            // Romance, once included, shows as "+ Romance"; a second tap excludes it.
            ui.run("+ Romance")
            ui.run("5")
            ui.run("3")
            ui.run("Apply")
            ui.waitFor("The Quiet Garden")
            ui.waitFor("The Golden Tower")
            gone("The Frozen Road")
            rule.onAllNodesWithText("The Silver Lantern").assertCountEquals(0)

            ui.run("Filters")
            // Reset clears the filters before new ones are chosen.
            ui.run("Reset")
            ui.run("Any")
            ui.run("Mystery only")
            ui.run("Apply")
            ui.waitFor("The Frozen Road")
            gone("The Silver Lantern")

            ui.run("Search")
            ui.run("Back")
            // Leaving search shows the catalog with The Silver Lantern again.
            ui.waitFor("The Silver Lantern")
        }
    }

    /** The Spanish source declares a setting; the option chosen in its settings orders its catalog. */
    @Test
    fun configurableSourceSettings() {
        // installStubSource adds the Spanish source to the database before the app starts.
        launch { installStubSource(context, this, server.address.port, "es") }.use {
            ui.run("Catalog explorer")
            ui.run("Source settings")
            ui.run("Por título")
            ui.run("Close")
            ui.run("Linterna Novelas")
            ui.waitFor("The Broken Star")
            // Ordered by title, the catalog shows The Broken Star and no longer The Silver
            // Lantern.
            rule.onAllNodesWithText("The Silver Lantern").assertCountEquals(0)
        }
    }
}
