package my.brimevia.scraper

import android.content.Context
import com.google.gson.Gson
import my.brimevia.network.NetworkClient
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.luaj.vm2.Globals
import org.luaj.vm2.LuaTable
import org.luaj.vm2.LuaValue
import org.luaj.vm2.lib.jse.JsePlatform

/**
 * Runs the Lua scripts of the sources. Each script gets its own globals, with the host functions
 * below registered under the names the scripts call.
 */
class LuaEngine(val context: Context, val networkClient: NetworkClient) {
    val gson = Gson()

    /** Runs [script] in fresh globals and returns them; the script's functions are globals. */
    fun load(script: String, chunkName: String): Globals {
        // Fresh standard globals on every call, so one script's globals never reach another's.
        val globals = JsePlatform.standardGlobals()
        mapOf(
            "http_get" to HttpGetFunction(this),
            "http_post" to HttpPostFunction(this),
            "http_get_batch" to HttpGetBatchFunction(this),
            "html_select" to HtmlSelectFunction(this),
            "html_select_first" to HtmlSelectFirstFunction(this),
            "html_remove" to HtmlRemoveFunction(this),
            "html_text" to HtmlTextFunction(this),
            "json_parse" to JsonParseFunction(this),
            "json_stringify" to JsonStringifyFunction(this),
            "regex_match" to RegexMatchFunction(this),
            "regex_replace" to RegexReplaceFunction(this),
            "string_clean" to StringCleanFunction(this),
            "set_cookies" to SetCookiesFunction(this),
            "set_preference" to SetPreferenceFunction(this),
            "sleep" to SleepFunction(this),
            "log_info" to LogInfoFunction(this),
            "log_error" to LogErrorFunction(this),
        ).forEach { (name, function) -> globals.set(name, function) }
        // Running the chunk once executes its top level, which defines baseUrl, settings and the
        // functions. A Lua error here propagates to the caller.
        globals.load(script, chunkName).call()
        return globals
    }

    fun defaultHeaders(url: String) = my.brimevia.scraper.defaultHeaders(this, url)
    fun convertHeaders(table: LuaTable) = my.brimevia.scraper.convertHeaders(this, table)
    fun responseTable(success: Boolean, body: String, status: Int) = my.brimevia.scraper.responseTable(this, success, body, status)
    fun errorTable(e: Exception) = my.brimevia.scraper.errorTable(this, e)

    /** JSON for a body that looks like JSON, a form otherwise. */
    fun detectContentType(body: String): String = body.trimStart().let {
        // Only the first non-blank character decides. Any body starting with '{' or '[' is
        // labelled JSON.
        if (it.startsWith("{") || it.startsWith("[")) "application/json; charset=utf-8"
        else "application/x-www-form-urlencoded; charset=utf-8"
    }

    companion object {
        /** Maps become tables, lists 1-based arrays; whole numbers become Lua integers. */
        fun convertToLua(value: Any?): LuaValue = when (value) {
            // Long and other numbers go through Double, so values beyond 2^53 lose precision.
            null -> LuaValue.NIL
            is LuaValue -> value
            is String -> LuaValue.valueOf(value)
            is Boolean -> LuaValue.valueOf(value)
            is Int -> LuaValue.valueOf(value)
            is Long -> LuaValue.valueOf(value.toDouble())
            is Number -> LuaValue.valueOf(value.toDouble())
            is Map<*, *> -> LuaTable().also { table -> value.forEach { (k, v) -> table.set(k.toString(), convertToLua(v)) } }
            is Iterable<*> -> LuaTable().also { table -> value.forEachIndexed { i, v -> table.set(i + 1, convertToLua(v)) } }
            is Array<*> -> convertToLua(value.toList())
            else -> LuaValue.valueOf(value.toString())
        }

        /** A table whose keys are 1..n becomes a list, any other table a map. */
        fun convertFromLua(value: LuaValue): Any? = when {
            value.isnil() -> null
            value.isboolean() -> value.toboolean()
            // isint is tested before isnumber, so whole numbers come back as Int and only the rest
            // as Double.
            value.isint() -> value.toint()
            value.isnumber() -> value.todouble()
            value.isstring() -> value.tojstring()
            value.istable() -> {
                val table = value.checktable()
                val keys = table.keys()
                // The keys must be exactly 1..n. {1, 2, 3} becomes a list, while keys {1, 3} or an
                // empty table become a map.
                if (keys.isNotEmpty() && keys.all { it.isint() } && keys.map { it.toint() }.sorted() == (1..keys.size).toList()) {
                    (1..keys.size).map { convertFromLua(table.get(it)) }
                } else {
                    // Map keys go through tojstring, so numeric keys become strings.
                    keys.associate { it.tojstring() to convertFromLua(table.get(it)) }
                }
            }
            else -> value.tojstring()
        }
    }
}

private const val USER_AGENT = "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0 Mobile Safari/537.36"

/** Headers every request of a source carries; a script's own headers override them. */
fun defaultHeaders(engine: LuaEngine, url: String): Map<String, String> = mapOf("User-Agent" to USER_AGENT, "Referer" to url)

/**
 * Both keys and values go through tojstring, so every value arrives as text.
 */
fun convertHeaders(engine: LuaEngine, table: LuaTable): Map<String, String> =
    table.keys().associate { it.tojstring() to table.get(it).tojstring() }

/** What the HTTP functions hand back to a script: `{ success, body, status }`. */
fun responseTable(engine: LuaEngine, success: Boolean, body: String, status: Int): LuaValue = LuaTable().apply {
    set("success", LuaValue.valueOf(success))
    set("body", LuaValue.valueOf(body))
    set("status", LuaValue.valueOf(status))
}

/** A failed request: `{ success = false, body = "", status = 0, error = message }`. */
fun errorTable(engine: LuaEngine, e: Exception): LuaValue = LuaTable().apply {
    set("success", LuaValue.FALSE)
    set("body", LuaValue.valueOf(""))
    set("status", LuaValue.valueOf(0))
    set("error", LuaValue.valueOf(e.message ?: e.toString()))
}

/** The HTML of a string or of an element table that [elementToTable] made. */
fun htmlFromValue(engine: LuaEngine, value: LuaValue): String =
    if (value.istable()) value.get("html").tojstring() else value.tojstring()

/** An element as scripts see it: `{ text, html, inner_html, tag, attr = { name = value } }`. */
fun elementToTable(el: Element, engine: LuaEngine): LuaValue = LuaTable().apply {
    set("text", LuaValue.valueOf(el.text()))
    set("html", LuaValue.valueOf(el.outerHtml()))
    set("inner_html", LuaValue.valueOf(el.html()))
    set("tag", LuaValue.valueOf(el.tagName()))
    set("attr", LuaTable().also { attrs -> el.attributes().forEach { attrs.set(it.key, LuaValue.valueOf(it.value)) } })
}

/** Text of HTML with its line structure: `br` breaks a line, a block element ends a paragraph. */
object TextExtractor {
    private val blocks = setOf("p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "li", "blockquote", "tr")

    /**
     * Comments and other non-text nodes contribute nothing.
     */
    fun extractNode(node: Node): String = when (node) {
        is TextNode -> node.text()
        is Element -> when {
            node.tagName() == "br" -> "\n"
            // Block text is trimmed and followed by a blank line: <p> a </p><p>b</p> gives
            // "a\n\nb\n\n".
            node.tagName() in blocks -> node.childNodes().joinToString("") { extractNode(it) }.trim() + "\n\n"
            else -> node.childNodes().joinToString("") { extractNode(it) }
        }
        else -> ""
    }
}
