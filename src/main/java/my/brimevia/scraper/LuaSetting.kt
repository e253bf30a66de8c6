package my.brimevia.scraper

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import my.brimevia.webview.SharedScreenRestart
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.luaj.vm2.LuaValue

/** A setting that a script declares in its global `settings` table. */
sealed class LuaSetting {
    abstract val key: String

    /** One of [options]; the chosen value is the script's global [key]. */
    data class Select(override val key: String, val label: String, val options: List<LuaSettingOption>, val default: String) : LuaSetting()
}

/** A configurable source's setting, as its adapter is given it. */
typealias ConfigField = LuaSetting.Select

/** Where the chosen options of the sources are kept, beside what scripts keep with `set_preference`. */
fun luaPreferences(context: Context) = context.getSharedPreferences("lua_preferences", Context.MODE_PRIVATE)

/** Reads the `settings` table of a script: each `{ key, label, default, options = { { value, label } } }`. */
fun parseLuaSettings(script: LuaValue): List<LuaSetting.Select> {
    val table = script.get("settings")
    if (!table.istable()) return emptyList()
    // Only the array part 1..length() is read. A missing label or default becomes the empty
    // string.
    return (1..table.length()).map { i ->
        val setting = table.get(i)
        val options = setting.get("options")
        LuaSetting.Select(
            setting.get("key").tojstring(), setting.get("label").optjstring(""),
            (1..options.length()).map { options.get(it).let { o -> LuaSettingOption(o.get("value").tojstring(), o.get("label").optjstring("")) } },
            setting.get("default").optjstring(""),
        )
    }
}

/** Gives the script its chosen options (the defaults where none is chosen) as globals. */
fun applyLuaSettings(context: Context, schema: List<LuaSetting.Select>, luaScript: LuaValue) {
    val preferences = luaPreferences(context)
    // A stored choice wins over the default. Each value is set as a string global under the
    // setting's key.
    schema.forEach { luaScript.set(it.key, preferences.getString(it.key, it.default)) }
}

/** The settings of a configurable source: a chosen option is kept and given to [luaScript] at once. */
@Composable
fun LuaSettingsScreen(context: Context, schema: List<LuaSetting.Select>, luaScript: LuaValue) =
    LuaSettingsScreen(context, schema as List<*>, luaScript, currentComposer, 0)

/** [LuaSettingsScreen] in the restart form that [SharedScreenRestart] kind 6 re-invokes. */
@JvmName("LuaSettingsScreenRestart")
fun LuaSettingsScreen(context: Context, schema: List<*>, luaScript: LuaValue, composer: Composer, changed: Int) {
    // The group key identifies this restart group to the Compose runtime and must stay stable.
    composer.startRestartGroup(-1621730911)
    val preferences = luaPreferences(context)
    val content: @Composable () -> Unit = {
        Column {
            schema.map { it as LuaSetting.Select }.forEach { setting ->
                val chosen = remember(setting.key) { mutableStateOf(preferences.getString(setting.key, setting.default)!!) }
                Text(setting.label, Modifier.padding(vertical = 8.dp), style = MaterialTheme.typography.titleSmall)
                setting.options.forEach { option ->
                    Column(Modifier.clickable {
                        // The choice is stored first and then set in the globals, so the running
                        // script and the next load see the same value.
                        SharedChoiceAction(option, preferences, setting, chosen, 0).invoke()
                        luaScript.set(setting.key, option.value)
                    }) { LuaSettingOptionLabel(option, option.value == chosen.value, 1).invoke(currentComposer, 0) }
                }
            }
        }
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // endRestartGroup returns null when no state was read in the group, and then no restart is
    // registered.
    composer.endRestartGroup()?.updateScope(SharedScreenRestart(context, schema, luaScript, changed, 6))
}
