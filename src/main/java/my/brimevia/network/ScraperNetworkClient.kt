package my.brimevia.network

import android.content.Context
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** Cache policy of the requests the sources send. */
val DEFAULT_CACHE_CONTROL: CacheControl = CacheControl.Builder().maxAge(10, TimeUnit.MINUTES).build()

/** What the Lua engine sends its requests through. */
interface NetworkClient {
    suspend fun call(builder: Request.Builder): Response
}

/**
 * The HTTP client of the sources. Its cookies persist across runs, so a cookie that a site or the
 * in-app web view sets stays with the sources.
 */
class ScraperNetworkClient(context: Context) : NetworkClient {
    val cookieJar: CookieJar = PersistentCookieJar(context)
    val client: OkHttpClient = OkHttpClient.Builder()
        .cookieJar(cookieJar)
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * execute() blocks, so it runs on the IO dispatcher. The returned Response holds an open body
     * that the caller must close.
     */
    override suspend fun call(builder: Request.Builder): Response = withContext(Dispatchers.IO) {
        client.newCall(builder.build()).execute()
    }

    suspend fun get(url: String): Response = call(Request.Builder().url(url))

    suspend fun getWithHeaders(url: String, headers: Map<String, String>): Response =
        call(Request.Builder().url(url).apply { headers.forEach { (name, value) -> header(name, value) } })
}

/** Keeps cookies in SharedPreferences, one entry per cookie, and drops expired ones when read. */
private class PersistentCookieJar(context: Context) : CookieJar {
    private val store = context.getSharedPreferences("cookies", Context.MODE_PRIVATE)

    /**
     * Synchronized so concurrent calls never interleave an edit of the store with a read of it.
     */
    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        store.edit().apply {
            // Domain, path and name identify a cookie, so a newer cookie replaces the stored one.
            // toString() gives the Set-Cookie form that loadForRequest parses back.
            cookies.forEach { putString("${it.domain}|${it.path}|${it.name}", it.toString()) }
        }.apply()
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        // Stored cookies are parsed against the request's origin. Expired or non-matching ones are
        // filtered out but stay in the store.
        val origin = "${url.scheme}://${url.host}/".toHttpUrl()
        return store.all.values.mapNotNull { Cookie.parse(origin, it as String) }
            .filter { it.expiresAt > now && it.matches(url) }
    }
}
