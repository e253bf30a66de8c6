package my.brimevia.webview

import android.content.ClipboardManager
import android.content.Context
import android.webkit.CookieManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import my.brimevia.MainActivity
import my.brimevia.UiSteps
import my.brimevia.feature.local_database.DatabaseModule
import my.brimevia.installStubSource
import my.brimevia.network.ScraperNetworkClient
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** J12: a source's site in the in-app web view; Done hands its cookies to the sources. */
@RunWith(AndroidJUnit4::class)
class InAppWebViewTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = stubs.StubServer.start(0)
    private val site = "http://localhost:${server.address.port}/site/en"
    private val ui = UiSteps(rule)

    @After
    fun stop() = server.stop(0)

    @Test
    fun pageActionsAndCookies() {
        runBlocking { DatabaseModule.appRoomDatabase(context).apply { installStubSource(context, this, server.address.port) }.close() }
        ActivityScenario.launch(MainActivity::class.java).use {
            ui.run("Catalog explorer")
            ui.run("Lantern Novels")
            ui.run("Open in browser")
            ui.waitFor(site)
            ui.run("Copy")
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            assertEquals(site, clipboard.primaryClip!!.getItemAt(0).text)
            ui.run("Reload")
            CookieManager.getInstance().setCookie(site, "session=one")
            ui.run("Clear")
            assertNull(CookieManager.getInstance().getCookie(site))
            CookieManager.getInstance().setCookie(site, "session=two")
            ui.run("Done")
            ui.waitFor("The Silver Lantern")
        }
        val jar = ScraperNetworkClient(context).cookieJar
        assertTrue(jar.loadForRequest(site.toHttpUrl()).any { it.name == "session" && it.value == "two" })
    }
}
