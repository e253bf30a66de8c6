/*
 * Pauses the calling Lua thread for the given number of milliseconds, or 500 when omitted, by
 * blocking on a coroutine delay.
 */
package my.brimevia.scraper

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.luaj.vm2.LuaValue
import org.luaj.vm2.lib.OneArgFunction

internal class SleepFunction(private val engine: LuaEngine) : OneArgFunction() {
    override fun call(millis: LuaValue): LuaValue {
        val ms = millis.optlong(500)
        runBlocking {
            delay(ms)
        }
        return LuaValue.NIL
    }
}
