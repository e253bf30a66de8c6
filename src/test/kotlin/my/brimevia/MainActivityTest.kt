package my.brimevia

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The launcher activity starts and shows its three tabs. */
@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsWithThreeTabsAndOpensSettings() {
        // the Library tab is open: its title and its tab
        rule.onAllNodesWithText("Library").assertCountEquals(2)
        // Catalog explorer is another tab's label, so it must already show before any click.
        rule.onNodeWithText("Catalog explorer").assertExists()
        // Before the click Settings shows once, as its tab label, so the count of two afterwards
        // proves the Settings screen opened.
        rule.onAllNodesWithText("Settings").assertCountEquals(1)
        rule.onNodeWithText("Settings").performClick()
        // the Settings tab shows its top bar with the same title
        rule.onAllNodesWithText("Settings").assertCountEquals(2)
    }
}
