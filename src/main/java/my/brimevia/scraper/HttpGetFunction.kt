/*
 * Single Lua GET: the first argument is the URL, and an optional options table may supply extra
 * headers and a charset name. The body bytes are decoded with that charset, UTF-8 by default, and
 * wrapped by responseTable. Any exception raised by the request or the decoding becomes an
 * errorTable result.
 */
package my.brimevia.scraper

import java.nio.charset.Charset
import kotlinx.coroutines.runBlocking
import org.luaj.vm2.LuaTable
import org.luaj.vm2.LuaValue
import org.luaj.vm2.lib.TwoArgFunction
import timber.log.Timber
import my.brimevia.network.ScraperNetworkClient

internal class HttpGetFunction(
    private val engine: LuaEngine
) : TwoArgFunction() {

    override fun call(a1: LuaValue, a2: LuaValue): LuaValue {
        return runBlocking {
            val url = a1.checkjstring()

            val opts = when {
                a2.istable() -> a2.checktable()
                else -> LuaTable()
            }

            val headersTable = opts["headers"].opttable(LuaTable())
            val headers = convertHeaders(engine, headersTable)
            val charsetName = opts["charset"].optjstring("UTF-8")

            // With Kotlin map addition, caller headers replace default headers that share the same
            // key.
            val combinedHeaders = defaultHeaders(engine, url) + headers
            try {
                val response = (engine.networkClient as ScraperNetworkClient).getWithHeaders(url, combinedHeaders)

                response.use {
                    val bodyBytes = it.body.bytes()
                    // An unknown or illegal charset name throws here and is reported through
                    // errorTable.
                    val bodyString = String(bodyBytes, Charset.forName(charsetName))
                    responseTable(engine, it.isSuccessful, bodyString, it.code)
                }
            } catch (e: Exception) {
                Timber.e(e)
                errorTable(engine, e)
            }
        }
    }
}
