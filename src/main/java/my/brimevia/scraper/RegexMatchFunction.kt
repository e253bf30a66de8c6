/*
 * Returns each whole match of a pattern in the text as a 1-based Lua array, and capture groups are
 * left out. For example, "a1b22" with "\d+" gives {"1", "22"}.
 */
package my.brimevia.scraper

import org.luaj.vm2.LuaTable
import org.luaj.vm2.LuaValue
import org.luaj.vm2.lib.TwoArgFunction

internal class RegexMatchFunction(private val engine: LuaEngine) : TwoArgFunction() {
    override fun call(textVal: LuaValue, patternVal: LuaValue): LuaValue {
        return try {
            val result = LuaTable()
            val regex = Regex(patternVal.checkjstring())
            regex.findAll(textVal.checkjstring()).forEachIndexed { index, match ->
                result[index + 1] = LuaValue.valueOf(match.value)
            }
            result
        } catch (e: Exception) {
            // An invalid pattern or a non-string argument gives an empty table.
            LuaTable()
        }
    }
}
