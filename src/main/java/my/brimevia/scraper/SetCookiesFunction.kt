/*
 * Stores each key/value pair of a Lua table as a cookie for the URL's host in the network client's
 * cookie jar. Requests through that client can then send them. Table keys and values are turned
 * into text with tojstring.
 */
package my.brimevia.scraper

import my.brimevia.network.ScraperNetworkClient
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.luaj.vm2.LuaValue
import org.luaj.vm2.lib.TwoArgFunction

internal class SetCookiesFunction(private val engine: LuaEngine) : TwoArgFunction() {
    override fun call(urlVal: LuaValue, cookiesVal: LuaValue): LuaValue {
        val httpUrl = urlVal.checkjstring().toHttpUrl()
        val cookiesTable = cookiesVal.checktable()
        val cookies = cookiesTable.keys().map { key ->
            Cookie.Builder()
                .domain(httpUrl.host)
                .name(key.tojstring())
                .value(cookiesTable.get(key).tojstring())
                .build()
        }
        (engine.networkClient as ScraperNetworkClient).cookieJar.saveFromResponse(httpUrl, cookies)
        return LuaValue.NIL
    }
}
