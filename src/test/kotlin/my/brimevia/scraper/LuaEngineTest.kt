package my.brimevia.scraper

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import my.brimevia.core.Response
import my.brimevia.network.ScraperNetworkClient
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.luaj.vm2.LuaValue

/** The engine's host functions and a source script, against the stand-in site. */
@RunWith(AndroidJUnit4::class)
class LuaEngineTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Port 0 takes any free port; site below uses the one given.
     */
    private val server = stubs.StubServer.start(0)
    private val site = "http://localhost:${server.address.port}/site/en"
    private val client = ScraperNetworkClient(context)
    /**
     * The engine shares client, so cookies the scripts receive are seen in client.cookieJar.
     */
    private val engine = LuaEngine(context, client)

    @After
    fun stop() = server.stop(0)

    /**
     * Wraps the snippet in a function whose return lands in the global result, with site set as a
     * global first. HTML goes in [[...]] long strings, so its quotes need no escaping.
     */
    private fun run(lua: String): LuaValue = engine.load("site = \"$site\"\nresult = (function() $lua end)()", "test").get("result")

    @Test
    fun htmlFunctions() {
        val html = "<div><p class=x>One <b>two</b></p><p class=y>Three<br>four</p><span class=ad>ad</span></div>"
        // Text joins the element's descendants: "One " and "two".
        assertEquals("One two", run("return html_select_first([[$html]], 'p.x').text").tojstring())
        assertEquals(2, run("return #html_select([[$html]], 'p')").toint())
        // Lua tables count from 1, so [1] is the first p.
        assertEquals("x", run("return html_select([[$html]], 'p')[1].attr.class").tojstring())
        assertTrue(run("return html_select_first([[$html]], 'table')").isnil())
        // A p ends with a blank line and a br with a line break: "One two\n\nThree\nfour\n\n".
        assertEquals("One two\n\nThree\nfour\n\n", run("return html_text([[<p>One <b>two</b></p><p>Three<br>four</p>]])").tojstring())
        // Several selectors are removed in one call.
        assertEquals(0, run("return #html_select(html_remove([[$html]], 'span.ad', 'p.y'), 'span, p.y')").toint())
        // A selected element can stand in for HTML in a further select.
        assertEquals("One two", run("local el = html_select_first([[$html]], 'div'); return html_select_first(el, 'p').text").tojstring())
    }

    @Test
    fun jsonRegexAndStrings() {
        assertEquals("b", run("return json_parse('{\"a\":[1,\"b\"]}').a[2]").tojstring())
        assertEquals(1, run("return json_parse('{\"a\":[1,\"b\"]}').a[1]").toint())
        // Broken JSON gives nil, not an error.
        assertTrue(run("return json_parse('{broken')").isnil())
        assertEquals("{\"k\":[1,2]}", run("return json_stringify({k = {1, 2}})").tojstring())
        // The Kotlin string '\\\\d+' becomes the Lua literal '\\d+', the regex \d+; every match
        // comes back, "1" and "22".
        assertEquals("1,22", run("local m = regex_match('a1b22', '\\\\d+'); return m[1] .. ',' .. m[2]").tojstring())
        // An invalid pattern gives an empty table; regex_replace below leaves the text as it was.
        assertEquals(0, run("return #regex_match('abc', '(')").toint())
        assertEquals("a-b-", run("return regex_replace('a1b2', '\\\\d', '-')").tojstring())
        assertEquals("a1b2", run("return regex_replace('a1b2', '(', '-')").tojstring())
        // Trims, folds runs of spaces and tabs into one space, and turns full-width Ａ into A.
        assertEquals("A b c", run("return string_clean('  Ａ\\tb   c ')").tojstring())
    }

    @Test
    fun networkCookiesPreferencesAndSleep() {
        assertTrue(run("return http_get(site .. '/catalog?page=1').body").tojstring().contains("The Silver"))
        assertEquals(404, run("return http_get(site .. '/nothing').status").toint())
        // Nothing listens on port 1: success is false and the status 0.
        assertEquals("false,0", run("local r = http_get('http://localhost:1/'); return tostring(r.success) .. ',' .. r.status").tojstring())
        assertTrue(run("return http_post(site .. '/search?q=Frozen', 'a=1').body").tojstring().contains("The Frozen Road"))
        // Batch results keep the order of the URLs.
        assertEquals("true,false", run("local r = http_get_batch({site .. '/book/1', site .. '/nothing'}); return tostring(r[1].success) .. ',' .. tostring(r[2].success)").tojstring())
        val url = site.toHttpUrl()
        // The site set visited=1 during the requests above.
        assertTrue(client.cookieJar.loadForRequest(url).any { it.name == "visited" && it.value == "1" })
        run("set_cookies(site, { token = 'abc' })")
        assertTrue(client.cookieJar.loadForRequest(url).any { it.name == "token" && it.value == "abc" })
        run("set_preference('quality', 'high')")
        assertEquals("high", context.getSharedPreferences("lua_preferences", Context.MODE_PRIVATE).getString("quality", null))
        val start = System.nanoTime()
        run("sleep()")
        // sleep with no argument waits at least 500,000,000 ns, half a second.
        assertTrue(System.nanoTime() - start >= 500_000_000)
    }

    @Test
    fun sourceScriptReadsTheSite() = runBlocking {
        val script = client.get("http://localhost:${server.address.port}/repo/lantern-en.lua").use { it.body.string() }
        val source = LuaSourceAdapter(context, engine.load(script, "lantern-en.lua"), engine, "1", "Lantern Novels")
        assertEquals(site, source.baseUrl)
        val page = (source.getCatalogList(2) as Response.Success).data
        assertEquals(6, page.size)
        assertEquals("The Crimson Crown", page[0].title)
        val found = (source.getCatalogSearch(1, "frozen road") as Response.Success).data
        assertEquals(listOf("The Frozen Road"), found.map { it.title })
        val book = found[0].url
        assertEquals(Response.Success("The Frozen Road"), source.getBookTitle(book))
        assertEquals(Response.Success("$site/cover/8.png"), source.getBookCoverImageUrl(book))
        val chapters = (source.getChapterList(book) as Response.Success).data
        assertEquals(listOf("Chapter 1", "Chapter 2", "Chapter 3", "Chapter 4"), chapters.map { it.title })
        val text = (source.getChapterText(chapters[1].url) as Response.Success).data
        assertTrue(text.contains("chapter 2, paragraph 4") && !text.contains("Advertisement"))
        // An unknown book gives Response.Error rather than throwing.
        assertTrue(source.getChapterText("$site/book/99/chapter/1") is Response.Error)
    }
}
