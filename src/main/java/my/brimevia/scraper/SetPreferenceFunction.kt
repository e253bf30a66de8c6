/*
 * Saves a string preference in the private "lua_preferences" file. The value goes through
 * tojstring, so a number is stored as text. apply writes it asynchronously.
 */
package my.brimevia.scraper

import android.content.Context
import org.luaj.vm2.LuaValue
import org.luaj.vm2.lib.TwoArgFunction

internal class SetPreferenceFunction(private val engine: LuaEngine) : TwoArgFunction() {
    override fun call(keyVal: LuaValue, valueVal: LuaValue): LuaValue {
        engine.context.getSharedPreferences("lua_preferences", Context.MODE_PRIVATE)
            .edit()
            .putString(keyVal.checkjstring(), valueVal.tojstring())
            .apply()
        return LuaValue.NIL
    }
}
