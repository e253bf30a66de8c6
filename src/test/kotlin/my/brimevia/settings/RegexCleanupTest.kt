package my.brimevia.settings

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.test.ext.junit.runners.AndroidJUnit4
import my.brimevia.StandInAppTest
import org.junit.Test
import org.junit.runner.RunWith

/** Rules made in Settings change the chapter text in the reader, in their order. */
@RunWith(AndroidJUnit4::class)
class RegexCleanupTest : StandInAppTest() {
    private fun addRule(pattern: String, replacement: String) {
        ui.run("Add new rule")
        ui.run("Enter regex pattern=$pattern")
        ui.run("Enter replacement text=$replacement")
        ui.run("SAVE")
    }

    @Test
    fun rulesCleanTheChapterText() {
        launchWithChapterOne().use {
            ui.run("Settings")
            ui.run("Regex cleanup rules")
            ui.run("Add new rule")
            // An empty pattern is refused.
            ui.run("SAVE")
            ui.waitFor("Enter a pattern")
            // "(" does not compile as a regex and is refused.
            ui.run("Enter regex pattern=(")
            ui.run("SAVE")
            ui.waitFor("Invalid pattern")
            ui.run("Cancel")
            addRule("paragraph", "line")
            addRule("line", "row")
            addRule("chapter", "X")
            // the rules apply in order: "line" → "row" first leaves the "line" that follows
            rule.onAllNodesWithContentDescription("Move up")[1].performClick()
            // Deletes chapter to X, the third rule; the dialog asks before it goes.
            rule.onAllNodesWithContentDescription("Delete")[2].performClick()
            rule.onNode(hasText("Delete") and hasAnyAncestor(isDialog())).performClick()
            ui.run("Search patterns=row")
            // The search leaves only the rule with "row".
            rule.onAllNodesWithText("paragraph").assertCountEquals(0)
            ui.run("row=")
            ui.run("Back")
            ui.run("Library")
            ui.run("The Frozen Road")
            ui.run("Chapter 1")
            // Only paragraph to line changed the text.
            ui.waitFor("chapter 1, line 1")
        }
    }
}
