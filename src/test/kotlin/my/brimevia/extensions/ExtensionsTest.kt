package my.brimevia.extensions

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import my.brimevia.MainActivity
import my.brimevia.UiSteps
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The repository's extensions are listed, filtered, installed, updated and uninstalled. */
@RunWith(AndroidJUnit4::class)
class ExtensionsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val server = stubs.StubServer.start(0)
    private val repo = "http://localhost:${server.address.port}/repo"
    private val ui = UiSteps(rule)

    @After
    fun stop() = server.stop(0)

    /**
     * Taps the label first so the field is open, then replaces its text and saves.
     */
    private fun setRepository(url: String) {
        ui.run("Repository URL")
        ui.run("Repository URL=$url")
        ui.run("Save")
    }

    @Test
    fun installUpdateAndUninstallFromTheRepository() {
        ui.run("Catalog explorer")
        ui.waitFor("No sources yet: install extensions")
        ui.run("Extensions")
        setRepository("$repo/missing.json")
        ui.waitFor("answered 404")

        setRepository("$repo/v1/index.json")
        ui.waitFor("Linterna Novelas")
        setRepository("$repo/gone/index.json")
        ui.waitFor("answered 404")
        // Installing from this index fails because the script download answers 404, so no
        // Uninstall button may appear.
        rule.onAllNodesWithText("Install")[0].performClick()
        ui.waitFor("lantern-en.lua answered 404")
        rule.onAllNodesWithText("Uninstall").assertCountEquals(0)
        setRepository("$repo/v1/index.json")
        ui.waitFor("Linterna Novelas")
        ui.run("Spanish")
        // The Spanish filter hides the English source; All brings it back.
        rule.onAllNodesWithText("Lantern Novels").assertCountEquals(0)
        ui.run("All")
        ui.waitFor("Lantern Novels")
        rule.onAllNodesWithText("Install")[0].performClick()
        ui.waitFor("Uninstall")

        setRepository("$repo/index.json")
        // The full index lists v1.1 while v1.0 is installed; after Update that label must vanish,
        // leaving a single v1.1.
        ui.waitFor("v1.0 < v1.1")
        ui.run("Update")
        rule.waitUntil(15_000) { rule.onAllNodesWithText("v1.0 < v1.1").fetchSemanticsNodes().isEmpty() }
        rule.onAllNodesWithText("v1.1").assertCountEquals(1)

        ui.run("Back")
        ui.waitFor("Lantern Novels")
        ui.run("Extensions")
        ui.run("Uninstall")
        ui.run("Back")
        // With the only source uninstalled, the catalog explorer shows its empty message again.
        ui.waitFor("No sources yet: install extensions")
    }
}
