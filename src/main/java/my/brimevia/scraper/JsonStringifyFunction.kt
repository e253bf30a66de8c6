/*
 * Converts a Lua value to a plain object and serializes it with the engine's Gson. Any failure
 * yields nil rather than a Lua error.
 */
package my.brimevia.scraper

import org.luaj.vm2.LuaValue
import org.luaj.vm2.lib.OneArgFunction
import timber.log.Timber

internal class JsonStringifyFunction(private val engine: LuaEngine) : OneArgFunction() {
    override fun call(luaValue: LuaValue): LuaValue {
        return try {
            val obj = LuaEngine.convertFromLua(luaValue)
            LuaValue.valueOf(engine.gson.toJson(obj))
        } catch (e: Exception) {
            Timber.e(e)
            LuaValue.NIL
        }
    }
}
