package my.brimevia.sourceexplorer

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import my.brimevia.data.nextTriState
import my.brimevia.network.ScraperNetworkClient
import my.brimevia.scraper.ActiveFilters
import my.brimevia.scraper.LuaEngine
import my.brimevia.scraper.LuaFilter
import my.brimevia.scraper.LuaFilterOption
import my.brimevia.scraper.parseLuaFilterList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith

/** The rules the filter sheet rests on: what a script declares, what Apply hands back to it. */
@RunWith(AndroidJUnit4::class)
class FilterRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val engine = LuaEngine(context, ScraperNetworkClient(context))

    @Test
    fun triStateCyclesThroughIncludeExcludeAndNeither() {
        // Each tap moves include, exclude, neither, then include again.
        assertEquals(true, nextTriState(null))
        assertEquals(false, nextTriState(true))
        assertNull(nextTriState(false))
    }

    @Test
    fun scriptFilterListIsParsedWithDefaults() {
        val table = engine.load(
            """
            result = {
              { type = "sort", key = "s", options = { { value = "a" }, { value = "b", label = "B" } } },
              { type = "select", key = "c", label = "C", default = "y", options = { { value = "x" }, { value = "y" } } },
              { type = "checkbox", key = "k", multiselect = false, options = {} },
              { type = "switch", key = "w", default = true },
              { type = "text", key = "t" },
            }
            """.trimIndent(), "filters"
        ).get("result")
        // Missing labels fall back to the key, and option labels to the value; a sort starts on
        // its first option, ascending; a text input starts empty.
        assertEquals(
            listOf(
                LuaFilter.Sort("s", "s", arrayListOf(LuaFilterOption("a", "a"), LuaFilterOption("b", "B")), "a", true),
                LuaFilter.Select("c", "C", "y", arrayListOf(LuaFilterOption("x", "x"), LuaFilterOption("y", "y"))),
                LuaFilter.CheckboxGroup("k", "k", arrayListOf(), false),
                LuaFilter.Switch("w", "w", true),
                LuaFilter.TextInput("t", "t", ""),
            ),
            parseLuaFilterList(table),
        )
        // An unknown type such as slider is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) {
            parseLuaFilterList(engine.load("result = { { type = \"slider\", key = \"x\" } }", "bad").get("result"))
        }
    }

    @Test
    fun appliedValuesReachTheScriptAsTables() {
        // A sort is a value with its ascending flag, a tri-state group maps names to true or
        // false, then a set of choices, a switch and text.
        val lua = ActiveFilters(
            mapOf("sort" to ("title" to false), "genres" to mapOf("Fantasy" to true, "Romance" to false), "chapters" to setOf("3"), "adult" to true, "title" to "road"),
        ).toLuaTable(engine)
        assertEquals("title", lua.get("sort").get("value").tojstring())
        assertEquals(false, lua.get("sort").get("ascending").toboolean())
        // An excluded genre reaches the script as false, not dropped.
        assertEquals(false, lua.get("genres").get("Romance").toboolean())
        // A set becomes a Lua sequence, counted from 1.
        assertEquals("3", lua.get("chapters").get(1).tojstring())
        assertEquals(true, lua.get("adult").toboolean())
        assertEquals("road", lua.get("title").tojstring())
    }
}
