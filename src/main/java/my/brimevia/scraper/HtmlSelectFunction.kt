/*
 * Returns every element matching the selector in the second Lua argument as a 1-based Lua table of
 * element tables, in document order; any error yields an empty table instead of nil.
 */
package my.brimevia.scraper

import org.jsoup.Jsoup
import org.luaj.vm2.LuaTable
import org.luaj.vm2.LuaValue
import org.luaj.vm2.lib.TwoArgFunction
import timber.log.Timber

internal class HtmlSelectFunction(
    private val engine: LuaEngine
) : TwoArgFunction() {

    override fun call(a1: LuaValue, a2: LuaValue): LuaValue {
        return try {
            val html = htmlFromValue(engine, a1)
            val doc = Jsoup.parse(html)
            val elements = doc.select(a2.checkjstring())
            val table = LuaTable()
            // Lua sequences start at 1, so Jsoup's match 0 is stored at key 1.
            elements.forEachIndexed { index, el ->
                table.set(index + 1, elementToTable(el, engine))
            }
            table
        } catch (e: Exception) {
            Timber.e(e)
            LuaTable()
        }
    }
}
