package my.brimevia.scraper

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import my.brimevia.core.Response
import my.brimevia.scraper.configs.ChapterData
import org.luaj.vm2.LuaTable
import org.luaj.vm2.LuaValue
import timber.log.Timber

/**
 * A source run by its Lua script. The script sets the global `baseUrl` and defines
 * `getCatalogList(page)`, `getCatalogSearch(page, query)`, `getBookTitle(url)`,
 * `getBookCoverImageUrl(url)`, `getBookDescription(url)`, optionally `getBookGenres(url)` (an
 * array of names), `getChapterList(url)` (an array of
 * `{ title, url }`) and `getChapterText(url)` (HTML); a catalog is an array of
 * `{ title, url, cover }`.
 */
open class LuaSourceAdapter(
    val context: Context,
    val luaScript: LuaValue,
    val luaEngine: LuaEngine,
    id: String?,
    name: String?,
) : SourceInterface {
    /**
     * A null id becomes empty, and a null name falls back to that id.
     */
    override val id: String = id.orEmpty()
    override val name: String = name ?: this.id
    override val baseUrl: String = luaScript.get("baseUrl").optjstring("")
    override val language: String = luaScript.get("language").optjstring("")

    /** Calls the script's [function]; an error in the script becomes [Response.Error]. */
    protected suspend fun <T> callScript(function: String, vararg args: LuaValue, map: (LuaValue) -> T): Response<T> =
        withContext(Dispatchers.IO) {
            try {
                // Only the first return value is mapped. map runs inside the try, so a malformed
                // result also becomes Response.Error.
                Response.Success(map(luaScript.get(function).invoke(LuaValue.varargsOf(args)).arg1()))
            } catch (e: Exception) {
                Timber.e(e, "Lua $function failed for source: $id")
                Response.Error(e.message ?: "Unknown Lua error", e)
            }
        }

    override suspend fun getCatalogList(page: Int) =
        callScript("getCatalogList", LuaValue.valueOf(page)) { it.toBookResults() }

    override suspend fun getCatalogSearch(page: Int, query: String) =
        callScript("getCatalogSearch", LuaValue.valueOf(page), LuaValue.valueOf(query)) { it.toBookResults() }

    /**
     * A nil return gives Success holding null, not an Error.
     */
    override suspend fun getBookTitle(bookUrl: String) = callScript("getBookTitle", LuaValue.valueOf(bookUrl)) { it.optjstring(null) }

    override suspend fun getBookCoverImageUrl(bookUrl: String) =
        callScript("getBookCoverImageUrl", LuaValue.valueOf(bookUrl)) { it.optjstring(null) }

    override suspend fun getBookDescription(bookUrl: String) =
        callScript("getBookDescription", LuaValue.valueOf(bookUrl)) { it.optjstring(null) }

    override suspend fun getBookGenres(bookUrl: String): Response<List<String>> =
        if (luaScript.get("getBookGenres").isnil()) Response.Success(emptyList())
        else callScript("getBookGenres", LuaValue.valueOf(bookUrl)) { result -> result.array().map { it.tojstring() } }

    override suspend fun getChapterList(bookUrl: String) = callScript("getChapterList", LuaValue.valueOf(bookUrl)) { result ->
        result.array().mapIndexed { i, it -> ChapterData(it.get("title").tojstring(), it.get("url").tojstring(), (i + 1).toString()) }
    }

    /**
     * A result that is neither a string nor a number throws, which becomes Response.Error.
     */
    override suspend fun getChapterText(chapterUrl: String) =
        callScript("getChapterText", LuaValue.valueOf(chapterUrl)) { it.checkjstring() }
}

/**
 * Reads 1..length(), so entries after a nil hole may be dropped. A non-table gives an empty list.
 */
private fun LuaValue.array(): List<LuaValue> = if (istable()) (1..length()).map { get(it) } else emptyList()

private fun LuaValue.toBookResults(): List<BookResult> = array().map {
    BookResult(it.get("title").tojstring(), it.get("url").tojstring(), it.get("cover").optjstring(""))
}

/** A catalog page that a script returned; an error table (`{ error = message }`) fails. */
fun LuaValue.convertLuaResultToPagedList(): Response<List<BookResult>> {
    // Checked first: a table with an error field fails even when it also holds entries.
    if (istable() && !get("error").isnil()) return Response.Error(get("error").tojstring())
    return Response.Success(toBookResults())
}

/**
 * The filters of a script's `getFilterList()`: an array of `{ type, key, label, ... }` with type
 * sort, select, checkbox, tristate, switch or text.
 */
fun parseLuaFilterList(table: LuaValue): List<Filter> = table.array().map { f ->
    val key = f.get("key").checkjstring()
    // The label defaults to the key, and each option's label to its value.
    val label = f.get("label").optjstring(key)
    val options = ArrayList(f.get("options").array().map { LuaFilterOption(it.get("value").tojstring(), it.get("label").optjstring(it.get("value").tojstring())) })
    // An unknown type throws, failing the whole list rather than skipping that filter.
    when (val type = f.get("type").checkjstring()) {
        "sort" -> LuaFilter.Sort(key, label, options, f.get("default").optjstring(options.firstOrNull()?.value ?: ""), f.get("ascending").optboolean(true))
        "select" -> LuaFilter.Select(key, label, f.get("default").optjstring(options.firstOrNull()?.value ?: ""), options)
        "checkbox" -> LuaFilter.CheckboxGroup(key, label, options, f.get("multiselect").optboolean(true))
        "tristate" -> LuaFilter.TriState(key, label, options)
        "switch" -> LuaFilter.Switch(key, label, f.get("default").optboolean(false))
        "text" -> LuaFilter.TextInput(key, label, f.get("default").optjstring(""))
        else -> throw IllegalArgumentException("Unknown filter type: $type")
    }
}

/**
 * The values the filter sheet applies, by filter key: a tri-state's `Map<String, Boolean>`, a
 * sort's `Pair<String?, Boolean?>` (value, ascending), a select's or text's `String`, a checkbox
 * group's `Set<String>`, a switch's `Boolean`.
 */
class ActiveFilters(val values: Map<String, Any?>) {
    fun toLuaTable(engine: LuaEngine): LuaValue = LuaTable().also { table ->
        values.forEach { (key, value) ->
            table.set(key, when (value) {
                is Pair<*, *> -> LuaTable().apply {
                    set("value", LuaEngine.convertToLua(value.first))
                    set("ascending", LuaEngine.convertToLua(value.second))
                }
                is Set<*> -> LuaEngine.convertToLua(value.toList())
                else -> LuaEngine.convertToLua(value)
            })
        }
    }
}
