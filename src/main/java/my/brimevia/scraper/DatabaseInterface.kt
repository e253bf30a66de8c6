/*
 * Fetches pages of a novel database site and parses them with Jsoup into book results, genres and
 * book data. Every public call goes through read and page and then maps the document. A failed
 * fetch comes back as Response.Error, not as a thrown exception.
 */
package my.brimevia.scraper

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import my.brimevia.core.Response
import my.brimevia.network.ScraperNetworkClient
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/** A novel database: a site that describes books, apart from the sources that serve them. */
interface DatabaseInterface {
    suspend fun getCatalog(page: Int): Response<List<BookResult>>
    suspend fun searchByTitle(title: String, page: Int): Response<List<BookResult>>
    suspend fun searchByGenres(included: List<String>, excluded: List<String>, page: Int): Response<List<BookResult>>
    suspend fun getSearchGenres(): Response<List<SearchGenre>>
    suspend fun getBookData(url: String): Response<BookData>

    data class AuthorMetadata(val name: String)

    data class BookData(val title: String, val coverImageUrl: String, val description: String, val authors: List<AuthorMetadata>, val genres: List<String>)
}

/** The novel database the app reads, at [baseUrl] (a setting). */
class NovelDatabase(private val networkClient: ScraperNetworkClient, private val baseUrl: String) : DatabaseInterface {
    /**
     * A blank baseUrl or a non-2xx status throws inside try, and the catch turns it into
     * Response.Error with that message.
     */
    private suspend fun page(path: String): Response<Document> = withContext(Dispatchers.IO) {
        try {
            check(baseUrl.isNotBlank()) { "No novel database URL is set" }
            // trimEnd prevents a double slash: base "B/" plus "/catalog?page=1" gives
            // "B/catalog?page=1". use closes the response body.
            networkClient.get(baseUrl.trimEnd('/') + path).use { response ->
                check(response.isSuccessful) { "The novel database answered ${response.code}" }
                // The final request URL is the base URI, so absUrl resolves relative links against
                // the page actually served after redirects.
                Response.Success(Jsoup.parse(response.body.string(), response.request.url.toString()))
            }
        } catch (e: Exception) {
            Response.Error(e.message ?: e.toString(), e)
        }
    }

    /**
     * map runs only on success, and an Error passes through unchanged.
     */
    private suspend fun <T> read(path: String, map: (Document) -> T): Response<T> = when (val page = page(path)) {
        is Response.Success -> Response.Success(map(page.data))
        is Response.Error -> page
    }

    /**
     * Each div.result yields its title link's text and absolute href, and the first img's src, or
     * "" when there is none.
     */
    private suspend fun results(path: String) = read(path) { document ->
        document.select("div.result").map { BookResult(it.selectFirst("a.title")!!.text(), it.selectFirst("a.title")!!.absUrl("href"), it.selectFirst("img")?.absUrl("src").orEmpty()) }
    }

    private fun encode(text: String) = URLEncoder.encode(text, "UTF-8")

    override suspend fun getCatalog(page: Int) = results("/catalog?page=$page")

    override suspend fun searchByTitle(title: String, page: Int) = results("/search?q=${encode(title)}&page=$page")

    /**
     * Each list is joined with commas and then encoded: ["a", "b"] becomes "a%2Cb", and an empty
     * list gives an empty parameter.
     */
    override suspend fun searchByGenres(included: List<String>, excluded: List<String>, page: Int) =
        results("/search?genre_in=${encode(included.joinToString(","))}&genre_out=${encode(excluded.joinToString(","))}&page=$page")

    override suspend fun getSearchGenres() = read("/genres") { document -> document.select("ul.genres li").map { SearchGenre(it.text()) } }

    /**
     * Removing the base prefix turns an absolute URL into a path: base "B" and url "B/book/7" give
     * "/book/7". Missing elements become "" or empty lists.
     */
    override suspend fun getBookData(url: String) = read(url.removePrefix(baseUrl.trimEnd('/'))) { document ->
        DatabaseInterface.BookData(
            document.selectFirst("h1")?.text().orEmpty(), document.selectFirst("img.cover")?.absUrl("src").orEmpty(),
            document.selectFirst("div.description")?.text().orEmpty(),
            document.select("ul.authors li").map { DatabaseInterface.AuthorMetadata(it.text()) }, document.select("ul.genres li").map { it.text() },
        )
    }
}
