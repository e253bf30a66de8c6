/*
 * Extends the Lua source adapter so it also acts as a configurable source, and builds its settings
 * screen from a list of select settings.
 */
package my.brimevia.scraper

import android.content.Context
import androidx.compose.runtime.Composable
import org.luaj.vm2.LuaValue

/**
 * LuaSourceAdapter that also implements [SourceInterface.Configurable], driven by a [LuaSetting.Select] schema.
 */
open class LuaSourceAdapterConfigurable(
    context: Context,
    luaScript: LuaValue,
    luaEngine: LuaEngine,
    iconUrlFromYaml: String? = null,
    fileName: String?,
    private val schema: List<LuaSetting.Select>,
) : LuaSourceAdapter(context, luaScript, luaEngine, iconUrlFromYaml, fileName),
    SourceInterface.Configurable {
    @Composable
    override fun ScreenConfig() {
        // Gives the screen the base adapter's context and Lua script together with the schema
        // passed at construction.
        LuaSettingsScreen(context, schema, luaScript)
    }
}
