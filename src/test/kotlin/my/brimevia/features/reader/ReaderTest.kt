package my.brimevia.features.reader

import androidx.test.ext.junit.runners.AndroidJUnit4
import my.brimevia.StandInAppTest
import my.brimevia.feature.local_database.tables.Book
import my.brimevia.feature.local_database.tables.Chapter
import my.brimevia.feature.local_database.tables.ChapterBody
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.speech.tts.Voice
import java.util.Locale
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeUp
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import my.brimevia.features.reader.ui.ReaderColorScheme
import org.junit.runner.RunWith

/** A chapter tapped on the book page opens in the reader; the next one follows. */
@RunWith(AndroidJUnit4::class)
class ReaderTest : StandInAppTest() {
    @Test
    fun readsChaptersFromTheSource() {
        val book = "$site/book/8"
        launch {
            libraryDao().insert(Book("The Frozen Road", book, inLibrary = true))
            // Positions count from 0, so Chapter 1 to 4 sit at 0 to 3 and the unservable chapter
            // at 4; the book has five chapters, hence "of 5".
            chapterDao().insert((1..4).map { Chapter("Chapter $it", "$book/chapter/$it", book, position = it - 1) })
            // a chapter the stand-in cannot serve
            chapterDao().insert(listOf(Chapter("Chapter 5", "$book/chapter/x", book, position = 4)))
        }.use {
            ui.run("The Frozen Road")
            ui.run("Chapter 2")
            ui.waitFor("Chapter 2 of 5")
            ui.waitFor("chapter 2, paragraph 4")
            // dragging past the end opens the next chapter, past the top the previous one
            val text = hasScrollToIndexAction() and hasAnyDescendant(hasText("paragraph 1", substring = true))
            // Dragging up from the end of Chapter 2's list moves to Chapter 3, which opens at its
            // first paragraph.
            rule.onNode(text).performTouchInput { swipeUp() }
            ui.waitFor("Chapter 3 of 5")
            ui.waitFor("chapter 3, paragraph 1")
            rule.onNode(text).performTouchInput { swipeDown() }
            ui.waitFor("Chapter 2 of 5")
            ui.run("Next chapter")
            ui.waitFor("Chapter 3 of 5")
            // Chapter 4 shows, then Chapter 5 fails to load and its HTTP 500 error is shown in
            // place of text.
            ui.run("Next chapter")
            ui.run("Next chapter")
            ui.waitFor("HTTP 500")
        }
        database {
            // Chapter 1 was never opened and Chapter 5 never loaded, so only 2, 3 and 4 are marked
            // read.
            assertEquals(listOf(false, true, true, true, false), chapterDao().getAll(book).map { it.read })
            // The last chapter read is Chapter 4, not the failing Chapter 5.
            assertEquals("$book/chapter/4", libraryDao().get(book)!!.lastReadChapter)
            // Chapter 2's fetched text is stored, not only shown.
            assertTrue(chapterBodyDao().get("$book/chapter/2")!!.body.contains("paragraph 1"))
        }
    }

    /** The place read is kept with its chapter and restored when the chapter opens again; the percentage follows it. */
    @Test
    fun positionIsRestoredAndProgressShown() {
        val book = "$site/book/8"
        launchWithChapterOne {
            // A stored body of 40 short paragraphs is shown in place of the site's text, long
            // enough to scroll.
            chapterBodyDao().insertReplace(ChapterBody("$book/chapter/1", (1..40).joinToString("") { "<p>line $it</p>" }))
        }.use {
            ui.run("The Frozen Road")
            ui.run("Chapter 1")
            ui.waitFor("line 1")
            // Takes the number before '%' in the first "% read" text, e.g. "37% read" gives 37.
            val percent = { rule.onAllNodesWithText("% read", substring = true).fetchSemanticsNodes()[0].config[SemanticsProperties.Text][0].text.substringBefore('%').toInt() }
            val atTop = percent()
            rule.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("line 1"))).performScrollToIndex(20)
            // The test polls the database until the scrolled index, 20, is kept as the chapter's
            // position.
            rule.waitUntil(5_000) { database { chapterDao().getAll(book)[0].lastReadPosition } == 20 }
            // Partway down, the percentage is above its value at the top yet below 100.
            assertTrue(percent() in (atTop + 1)..99)
            // a second reader opens at line 20 too
            ui.run("Chapter 1")
            rule.waitUntil(15_000) { rule.onAllNodes(hasScrollToIndexAction() and hasAnyDescendant(hasText("line 20"))).fetchSemanticsNodes().size == 2 }
            rule.onAllNodesWithText("line 1").assertCountEquals(0)
        }
    }

    /** The style card: text size, font and colour scheme are kept and shown on the text at once. */
    @Test
    fun styleChangesTheText() {
        readChapterOne {
            ui.run("Text style")
            // The size slider is found by its value 16 in the 8 to 32 range, then set to 24.
            rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo(16f, 8f..32f)))[0].performSemanticsAction(SemanticsActions.SetProgress) { it(24f) }
            // SEPIA may lie off screen in the card, so it is scrolled to before the click.
            rule.onAllNodesWithText("SEPIA")[0].performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
            ui.run("Default")
            ui.run("Monospace")
            ui.run("Text style")
            // All three choices must show on the paragraph itself; the test polls until they do.
            rule.waitUntil(5_000) {
                val style = paragraphStyle()
                style.fontSize == 24.sp && style.fontFamily == FontFamily.Monospace && style.color == ReaderColorScheme.SEPIA.text
            }
        }
    }

    /** The voice list is searched; the chosen voice reads the chapter aloud. */
    @Test
    fun chosenVoiceReadsAloud() {
        // Voices go into Robolectric's TextToSpeech shadow before the app starts, so the list
        // holds both.
        ShadowTextToSpeech.addVoice(Voice("en-gb-calm", Locale.UK, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, emptySet()))
        ShadowTextToSpeech.addVoice(Voice("fr-fr-vive", Locale.FRANCE, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, emptySet()))
        readChapterOne {
            ui.run("Voice")
            ui.run("Search voices=calm")
            rule.onAllNodesWithText("fr-fr-vive", substring = true).assertCountEquals(0)
            rule.onAllNodesWithText("en-gb-calm", substring = true)[0].performClick()
            ui.run("Read aloud")
            val speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
            assertEquals("en-gb-calm", speech.currentVoice.name)
            // Four spoken pieces, the last holding paragraph 4: one per paragraph of the chapter.
            assertEquals(4, speech.spokenTextList.size)
            assertTrue(speech.lastSpokenText.contains("chapter 1, paragraph 4"))
        }
    }

    /** Opens the first chapter of book 8 from the library, then runs [steps] in the reader. */
    private fun readChapterOne(steps: () -> Unit) {
        launchWithChapterOne().use {
            ui.run("The Frozen Road")
            ui.run("Chapter 1")
            ui.waitFor("chapter 1, paragraph 1")
            steps()
        }
    }

    /**
     * Reads the style the first paragraph was laid out with, through its GetTextLayoutResult
     * action.
     */
    private fun paragraphStyle(): TextStyle {
        val results = mutableListOf<TextLayoutResult>()
        rule.onAllNodesWithText("chapter 1, paragraph 1", substring = true)[0].fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(results)
        return results[0].layoutInput.style
    }
}
