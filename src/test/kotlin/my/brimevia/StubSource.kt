package my.brimevia

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import my.brimevia.core.AppFileResolver
import my.brimevia.feature.local_database.AppRoomDatabase
import my.brimevia.feature.local_database.DatabaseModule
import my.brimevia.feature.local_database.tables.Book
import my.brimevia.feature.local_database.tables.Chapter
import my.brimevia.feature.local_database.tables.Extension
import org.junit.After
import org.junit.Rule

/** Installs the stand-in repository's English (or Spanish) source the way the extensions manager does. */
suspend fun installStubSource(context: Context, database: AppRoomDatabase, port: Int, language: String = "en") {
    // The script is read from the running server, so the server must already listen on port.
    val script = java.net.URL("http://localhost:$port/repo/lantern-$language.lua").readText()
    // The extensions directory may not exist in a fresh app, hence mkdirs.
    AppFileResolver(context).getExtensionFile("lantern-$language.lua").apply { parentFile!!.mkdirs() }.writeText(script)
    // Any language but "en" gets id "2" and the Spanish name.
    val (id, name) = if (language == "en") "1" to "Lantern Novels" else "2" to "Linterna Novelas"
    database.extensionDao().insert(Extension(id, name, "lantern-$language.lua", "", language, "1.1", "", true, true, "", ""))
}

/** A test that runs the app against the stand-in server, with its source installed. */
abstract class StandInAppTest {
    /**
     * An empty rule attaches to the activity that ActivityScenario launches, so the database can
     * be seeded before the app starts.
     */
    @get:Rule
    val rule = createEmptyComposeRule()
    protected val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Port 0 lets the system pick a free port so tests do not collide; every URL reads the real
     * one from server.address.
     */
    protected val server = stubs.StubServer.start(0)
    protected val site = "http://localhost:${server.address.port}/site/en"
    protected val ui = UiSteps(rule)

    /**
     * Each test instance starts its own server, so each must stop it.
     */
    @After
    fun stopServer() = server.stop(0)

    /** Runs [block] on the app's database file, e.g. before the app starts. */
    protected fun <T> database(block: suspend AppRoomDatabase.() -> T): T = runBlocking {
        // A separate instance on the same file, closed after block, so nothing stays open when the
        // app opens it.
        val database = DatabaseModule.appRoomDatabase(context)
        try {
            database.block()
        } finally {
            database.close()
        }
    }

    /** Installs the source, puts [seed] into the database and starts the launcher activity. */
    protected fun launch(seed: suspend AppRoomDatabase.() -> Unit = {}): ActivityScenario<MainActivity> {
        // Runs before launch so the app finds the source and the seeded rows on its first read.
        database { installStubSource(context, this, server.address.port); seed() }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /** [launch] with book 8 of the stand-in site and its first chapter in the library. */
    protected fun launchWithChapterOne(seed: suspend AppRoomDatabase.() -> Unit = {}) = launch {
        val book = "$site/book/8"
        libraryDao().insert(Book("The Frozen Road", book, inLibrary = true))
        // The chapter URL follows the site's book/chapter/number shape under the book's URL.
        chapterDao().insert(listOf(Chapter("Chapter 1", "$book/chapter/1", book)))
        seed()
    }
}
