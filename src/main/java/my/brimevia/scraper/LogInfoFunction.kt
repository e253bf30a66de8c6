/*
 * Logs a Lua message at info level and returns nil. A missing message logs an empty string.
 */
package my.brimevia.scraper

import org.luaj.vm2.LuaValue
import org.luaj.vm2.lib.OneArgFunction
import timber.log.Timber

internal class LogInfoFunction(private val engine: LuaEngine) : OneArgFunction() {
    override fun call(messageVal: LuaValue): LuaValue {
        Timber.i(messageVal.optjstring(""))
        return LuaValue.NIL
    }
}
