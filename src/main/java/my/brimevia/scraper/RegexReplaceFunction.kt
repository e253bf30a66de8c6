/*
 * Replaces every match of a Java regex in the text, and $n in the replacement refers to group n.
 * For example, "ab12" with "\d" and "#" gives "ab##".
 */
package my.brimevia.scraper

import java.util.regex.Pattern
import org.luaj.vm2.LuaValue
import org.luaj.vm2.lib.ThreeArgFunction

internal class RegexReplaceFunction(private val engine: LuaEngine) : ThreeArgFunction() {
    override fun call(textVal: LuaValue, patternVal: LuaValue, replacementVal: LuaValue): LuaValue {
        return try {
            val text = textVal.checkjstring()
            val pattern = Pattern.compile(patternVal.checkjstring())
            val replacement = replacementVal.checkjstring()
            val matcher = pattern.matcher(text)
            // A stray $ or backslash in the replacement throws and also falls back.
            LuaValue.valueOf(matcher.replaceAll(replacement))
        } catch (e: Exception) {
            textVal // Return original text as fallback
        }
    }
}
