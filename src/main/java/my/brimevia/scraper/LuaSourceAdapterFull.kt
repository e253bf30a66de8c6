/*
 * Combines the configurable Lua adapter, which receives the config fields, with FilterableCatalog
 * support. Filtered-catalog and filter-list requests run on Dispatchers.IO, call the matching
 * global function in luaScript and convert its result. Failures are logged with the source id and
 * come back as Response.Error.
 */
package my.brimevia.scraper

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import my.brimevia.core.Response
import org.luaj.vm2.LuaValue
import timber.log.Timber

/**
 * Lua source adapter that extends the configurable adapter
 * and also implements FilterableCatalog.
 */
internal class LuaSourceAdapterFull(
    context: Context,
    luaScript: LuaValue,
    luaEngine: LuaEngine,
    id: String,
    nameStrId: String,
    fields: List<ConfigField>,
) : LuaSourceAdapterConfigurable(context, luaScript, luaEngine, id, nameStrId, fields), SourceInterface.FilterableCatalog {

    override suspend fun getCatalogFiltered(page: Int, filters: ActiveFilters): Response<List<BookResult>> = withContext(Dispatchers.IO) {
        return@withContext try {
            // ActiveFilters is turned into a Lua table through luaEngine so the script can read
            // it, while the page is passed through unchanged.
            val filtersTable = filters.toLuaTable(luaEngine)
            val result = luaScript.get("getCatalogFiltered").call(LuaValue.valueOf(page), filtersTable)
            result.convertLuaResultToPagedList()
        } catch (e: Exception) {
            Timber.e(e, "Lua getCatalogFiltered failed for source: $id")
            Response.Error(e.message ?: "Unknown Lua error", e)
        }
    }

    override suspend fun getFilterList(): Response<List<Filter>> = withContext(Dispatchers.IO) {
        return@withContext try {
            val getFilterListFunc = luaScript.get("getFilterList")
            // Unlike getCatalogFiltered, a missing Lua function here is not an error: the source
            // simply has no filters.
            if (getFilterListFunc.isnil()) return@withContext Response.Success(emptyList())
            
            val filtersTable = getFilterListFunc.call()
            val filters = parseLuaFilterList(filtersTable)
            Response.Success(filters)
        } catch (e: Exception) {
            Timber.e(e, "Lua getFilterList failed for source: $id")
            Response.Error(e.message ?: "Unknown Lua error", e)
        }
    }
}
