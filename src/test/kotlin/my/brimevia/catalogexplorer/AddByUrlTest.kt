package my.brimevia.catalogexplorer

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import my.brimevia.MainActivity
import my.brimevia.UiSteps
import my.brimevia.feature.local_database.DatabaseModule
import my.brimevia.installStubSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** J7: books added by URL land in the library with what their source tells of them. */
@RunWith(AndroidJUnit4::class)
class AddByUrlTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = stubs.StubServer.start(0)
    private val site = "http://localhost:${server.address.port}/site/en"
    private val ui = UiSteps(rule)

    @After
    fun stop() = server.stop(0)

    @Test
    fun addsKnownAndUnknownUrls() {
        runBlocking { DatabaseModule.appRoomDatabase(context).apply { installStubSource(context, this, server.address.port) }.close() }
        ActivityScenario.launch(MainActivity::class.java).use {
            ui.run("Catalog explorer")
            ui.waitFor("Lantern Novels")
            ui.run("Add by URL")
            ui.run("Book URLs, one per line=$site/book/8\nhttps://nowhere.invalid/book")
            ui.waitFor("1 of 2 known by a source")
            ui.run("Add")
            ui.run("Library")
            ui.waitFor("The Frozen Road")
            ui.waitFor("Unknown Novel")
            ui.waitFor("4")
        }
        runBlocking {
            val database = DatabaseModule.appRoomDatabase(context)
            val book = database.libraryDao().get("$site/book/8")!!
            assertEquals("$site/cover/8.png", book.coverImageUrl)
            assertEquals("A story of the frozen road, with mystery.", book.description)
            assertEquals(4, database.chapterDao().getAll(book.url).size)
            database.close()
        }
    }
}
