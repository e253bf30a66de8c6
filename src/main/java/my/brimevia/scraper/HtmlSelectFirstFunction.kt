/*
 * Returns, as a Lua function, the first element matching the selector in the second argument,
 * converted by elementToTable, or nil when nothing matches.
 */
package my.brimevia.scraper

import org.jsoup.Jsoup
import org.luaj.vm2.LuaValue
import org.luaj.vm2.lib.TwoArgFunction
import timber.log.Timber

internal class HtmlSelectFirstFunction(
    private val engine: LuaEngine
) : TwoArgFunction() {

    override fun call(a1: LuaValue, a2: LuaValue): LuaValue {
        return try {
            val html = htmlFromValue(engine, a1)
            val doc = Jsoup.parse(html)
            // A non-string selector throws here, and the catch turns that into nil.
            val el = doc.selectFirst(a2.checkjstring())
            if (el != null) elementToTable(el, engine) else NIL
        } catch (e: Exception) {
            Timber.e(e)
            NIL
        }
    }
}
