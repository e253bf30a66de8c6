/*
 * Tidies a Lua string, with nil giving an empty string: it folds compatibility characters,
 * collapses whitespace and trims the ends.
 */
package my.brimevia.scraper

import java.text.Normalizer
import java.util.regex.Pattern
import org.luaj.vm2.LuaValue
import org.luaj.vm2.lib.OneArgFunction

internal class StringCleanFunction(private val engine: LuaEngine) : OneArgFunction() {
    override fun call(textVal: LuaValue): LuaValue {
        val text = textVal.optjstring("") ?: return LuaValue.valueOf("")
        val normalized = Normalizer.normalize(text, Normalizer.Form.NFKC)
        // Collapse any whitespace run into a single space
        val cleaned = Pattern.compile("\\s+").matcher(normalized).replaceAll(" ")
        return LuaValue.valueOf(cleaned.trim())
    }
}
