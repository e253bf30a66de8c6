package my.brimevia.features.chapterslist

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import my.brimevia.MainActivity
import my.brimevia.UiSteps
import my.brimevia.feature.local_database.DatabaseModule
import my.brimevia.feature.local_database.tables.Book
import my.brimevia.installStubSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** J6: a library book's page fetches its chapters, which can be selected and marked read. */
@RunWith(AndroidJUnit4::class)
class BookScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = stubs.StubServer.start(0)
    private val book = "http://localhost:${server.address.port}/site/en/book/8"
    private val ui = UiSteps(rule)

    @After
    fun stop() = server.stop(0)

    @Test
    fun chaptersAreFetchedSelectedAndMarkedRead() {
        runBlocking {
            DatabaseModule.appRoomDatabase(context).apply {
                installStubSource(context, this, server.address.port)
                libraryDao().insert(Book("The Frozen Road", book, inLibrary = true))
            }.close()
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            ui.run("The Frozen Road")
            ui.waitFor("Chapter 4")
            ui.waitFor("A story of the frozen road")
            rule.onNodeWithText("Chapter 1").performTouchInput { longClick() }
            ui.run("Chapter 2")
            ui.waitFor("2 selected")
            ui.run("Mark read")
            ui.run("Go to chapter")
            ui.run("Chapter number (1 to 4)=9")
            ui.run("Chapter number (1 to 4)=4")
            ui.run("Go")
            ui.run("Back")
            ui.waitFor("2")
        }
        runBlocking {
            val database = DatabaseModule.appRoomDatabase(context)
            assertEquals(listOf(true, true, false, false), database.chapterDao().getAll(book).map { it.read })
            database.close()
        }
    }
}
