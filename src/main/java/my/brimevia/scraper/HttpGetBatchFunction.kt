/*
 * Lua batch fetch: takes a Lua sequence of URLs and starts one GET per URL concurrently on the IO
 * dispatcher. It blocks the calling thread until all finish, then returns response tables in the
 * same order as the input URLs.
 */
package my.brimevia.scraper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.luaj.vm2.LuaTable
import org.luaj.vm2.LuaValue
import org.luaj.vm2.lib.OneArgFunction
import timber.log.Timber
import my.brimevia.network.ScraperNetworkClient

internal class HttpGetBatchFunction(
    private val engine: LuaEngine
) : OneArgFunction() {

    override fun call(arg: LuaValue): LuaValue {
        val urlsTable = arg.checktable()
        val count = urlsTable.length()
        // Only keys 1 to length() are read, and a non-string entry throws before any request is
        // sent.
        val urls = (1..count).map { i -> urlsTable[i].checkjstring() }

        val results = runBlocking {
            urls.map { url ->
                async(Dispatchers.IO) {
                    try {
                        val headers = defaultHeaders(engine, url)
                        val response = (engine.networkClient as ScraperNetworkClient).getWithHeaders(url, headers)
                        response.use {
                            Triple(it.isSuccessful, it.body.string(), it.code)
                        }
                    } catch (e: Exception) {
                        Timber.e(e)
                        // A failed request becomes an unsuccessful result with an empty body and
                        // status 0 instead of aborting the whole batch.
                        Triple(false, "", 0)
                    }
                }
            }.awaitAll()
        }

        val result = LuaTable()
        results.forEachIndexed { index, (success, body, status) ->
            result.set(index + 1, responseTable(engine, success, body, status))
        }

        return result
    }
}
