package my.brimevia.webview

import android.content.ClipboardManager
import android.content.Context
import android.webkit.CookieManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import my.brimevia.network.ScraperNetworkClient
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import my.brimevia.StandInAppTest

/** A source's site in the in-app web view; Done hands its cookies to the sources. */
@RunWith(AndroidJUnit4::class)
class InAppWebViewTest : StandInAppTest() {
    @Test
    fun pageActionsAndCookies() {
        launch().use {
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
