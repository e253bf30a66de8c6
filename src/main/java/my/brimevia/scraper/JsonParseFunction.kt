/*
 * Parses a JSON string with the engine's Gson into a generic value and converts it to Lua. Any
 * failure, including a non-string argument, returns nil.
 */
package my.brimevia.scraper

import org.luaj.vm2.LuaValue
import org.luaj.vm2.lib.OneArgFunction
import timber.log.Timber

internal class JsonParseFunction(private val engine: LuaEngine) : OneArgFunction() {
    override fun call(jsonStr: LuaValue): LuaValue {
        return try {
            val parsed = engine.gson.fromJson(jsonStr.checkjstring(), Any::class.java)
            LuaEngine.convertToLua(parsed)
        } catch (e: Exception) {
            Timber.e(e)
            LuaValue.NIL
        }
    }
}
