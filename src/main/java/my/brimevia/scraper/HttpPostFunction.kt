/*
 * Sends a blocking HTTP POST for a Lua script and returns the engine's response table or error
 * table. Script headers are layered over the engine's per-URL defaults. The content type is taken
 * from those headers or detected from the body. The response is decoded with a charset the script
 * picks.
 */
package my.brimevia.scraper

import java.nio.charset.Charset
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking
import my.brimevia.network.DEFAULT_CACHE_CONTROL
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.luaj.vm2.LuaTable
import org.luaj.vm2.LuaValue
import org.luaj.vm2.lib.ThreeArgFunction
import timber.log.Timber

internal class HttpPostFunction(private val engine: LuaEngine) : ThreeArgFunction() {
    override fun call(urlVal: LuaValue, dataVal: LuaValue, optionsVal: LuaValue): LuaValue {
        // runBlocking holds the calling Lua thread until the request finishes, so the script gets
        // an ordinary return value.
        return runBlocking(EmptyCoroutineContext) {
            // Argument errors are raised to Lua; request failures become an error table
            val url = urlVal.checkjstring()
            val data = dataVal.checkjstring()
            val options = if (optionsVal.istable()) optionsVal.checktable() else LuaTable()
            val headersTable = options.get("headers").opttable(LuaTable())
            val headersMap = engine.convertHeaders(headersTable)
            val charset = options.get("charset").optjstring("UTF-8")

            val defaultHeaders = engine.defaultHeaders(url)
            // Map plus lets a script header win only when its key matches exactly. For example, a
            // script "User-Agent" replaces the default one.
            val finalHeaders = defaultHeaders + headersMap
            try {
                // Header names match in any casing; a detected type is used only when none is given.
                val contentType = finalHeaders.entries.firstOrNull { it.key.equals("Content-Type", ignoreCase = true) }?.value ?: engine.detectContentType(data)

                val mediaType = contentType.toMediaType()
                val requestBody = data.toRequestBody(contentType = mediaType)

                val builder = Request.Builder()
                    .url(url)
                    .method("POST", requestBody)
                    .headers(finalHeaders.toHeaders())
                    .cacheControl(DEFAULT_CACHE_CONTROL)

                val response = engine.networkClient.call(builder)
                // use closes the response even when reading the body throws.
                val responseBody = response.use { r ->
                    val rawBytes = r.body.bytes()
                    // The charset option decodes only the response. An unknown name throws here
                    // and yields the error table.
                    String(rawBytes, Charset.forName(charset))
                }
                engine.responseTable(response.isSuccessful, responseBody, response.code)
            } catch (e: Exception) {
                Timber.e(e)
                engine.errorTable(e)
            }
        }
    }
}
