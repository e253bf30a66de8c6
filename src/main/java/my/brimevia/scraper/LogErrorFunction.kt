/*
 * Logs a Lua message at error level and returns nil. A missing message logs an empty string.
 */
package my.brimevia.scraper

import org.luaj.vm2.LuaValue
import org.luaj.vm2.lib.OneArgFunction
import timber.log.Timber

internal class LogErrorFunction(private val engine: LuaEngine) : OneArgFunction() {
    override fun call(messageVal: LuaValue): LuaValue {
        Timber.e(messageVal.optjstring(""))
        return LuaValue.NIL
    }
}
