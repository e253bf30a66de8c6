package my.brimevia.features.reader

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import my.brimevia.MainActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import my.brimevia.StandInAppTest
import my.brimevia.feature.local_database.tables.ChapterTranslation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The reader translates a chapter through the translator of the settings and keeps it. */
@RunWith(AndroidJUnit4::class)
class TranslationTest : StandInAppTest() {
    /**
     * A getter, so site is read each time book is used.
     */
    private val book get() = "$site/book/8"

    /**
     * Points the translator at the local test server; several keys go one per line.
     */
    private fun setTranslator(keys: String) {
        ui.run("Settings")
        ui.run("Base URL=http://localhost:${server.address.port}")
        ui.run("API keys=$keys")
        ui.run("Model=stand-in")
    }

    private fun openChapterOne() {
        ui.run("Library")
        ui.run("The Frozen Road")
        ui.run("Chapter 1")
        ui.waitFor("chapter 1, paragraph 1")
    }

    @Test
    fun translatesWithThePresetAndKeepsTheTranslation() {
        launchWithChapterOne().use {
            // a refused key gives way to the next one
            setTranslator("sk-wrong\nsk-stand-in")
            ui.run("Save as preset")
            // Saving with no name keeps the dialog on its name field.
            ui.run("Save")
            ui.waitFor("Preset name")
            ui.run("Preset name=Plain")
            ui.run("Save")
            // Plain was saved with the prompt as it was; only Loose carries this edited one.
            ui.run("Translation prompt=Translate from {source} to {target}, loosely.")
            ui.run("Save as preset")
            ui.run("Preset name=Loose")
            ui.run("Save")
            ui.waitFor("Loose")
            // the first Apply and the second Delete are Plain's and Loose's
            ui.run("Apply")
            // Applying Plain brings back the prompt it was saved with.
            ui.waitFor("Answer with the translated paragraphs only")
            rule.onAllNodesWithText("Delete")[1].performClick()
            rule.waitForIdle()
            rule.onAllNodesWithText("Loose").assertCountEquals(0)
            openChapterOne()
            ui.run("Translation")
            ui.run("Live translation")
            // Spanish is the target before any other is chosen.
            ui.waitFor("[Spanish] The Frozen Road, chapter 1, paragraph 1")
            ui.run("To: Spanish")
            ui.run("French")
            ui.waitFor("[French] The Frozen Road, chapter 1, paragraph 4")
            ui.waitFor("[French] Chapter 1")
        }
        database {
            // Four paragraphs are kept for en to fr; the title is not.
            assertEquals(4, chapterTranslationDao().getByChapter("$book/chapter/1", "en", "fr").size)
        }
        // With the server stopped, the next launch can show only translations kept in the
        // database.
        server.stop(0)
        ActivityScenario.launch(MainActivity::class.java).use {
            openChapterOne()
            ui.waitFor("[French] The Frozen Road, chapter 1, paragraph 2")
            // the title is not kept: with the translator away it stays as it is
            rule.waitUntil(15_000) { rule.onAllNodesWithText("Translating…").fetchSemanticsNodes().isEmpty() }
        }
    }

    /** Paragraphs translated before come from the database; only the others go to the translator. */
    @Test
    fun keptTranslationsAreNotAskedAgain() {
        val chapter = "$book/chapter/1"
        val paragraph = { n: Int -> "The Frozen Road, chapter 1, paragraph $n: the road went on under a pale sky." }
        // Paragraphs 1 and 3 already have en to es translations before the app starts.
        database { chapterTranslationDao().insertBatch(listOf(1, 3).map { ChapterTranslation(chapter, "en", "es", it, paragraph(it), "kept $it") }) }
        launchWithChapterOne().use {
            setTranslator("sk-stand-in")
            openChapterOne()
            ui.run("Translation")
            ui.run("Live translation")
            ui.waitFor("[Spanish] " + paragraph(4))
            // Paragraphs 1 and 3 show the kept text; 2 and 4 carry the translator's prefix.
            listOf("kept 1", "[Spanish] " + paragraph(2), "kept 3").forEach { ui.waitFor(it) }
        }
        // Four distinct originals are stored: the two kept and the two just translated.
        database { assertEquals(4, chapterTranslationDao().getByChapter(chapter, "en", "es").map { it.originalText }.toSet().size) }
    }

    /** A key the translator refuses leaves the error item in place of the chapter, and nothing is kept. */
    @Test
    fun refusedKeyShowsTheError() {
        launchWithChapterOne().use {
            setTranslator("sk-wrong")
            openChapterOne()
            ui.run("Translation")
            ui.run("Live translation")
            ui.waitFor("Translation error: The translator refused the key (401)")
            // No original paragraph stays on screen beside the error.
            rule.onAllNodesWithText("chapter 1, paragraph 1", substring = true).assertCountEquals(0)
        }
        database {
            assertEquals(0, chapterTranslationDao().getByChapter("$book/chapter/1", "en", "es").size)
        }
    }
}
