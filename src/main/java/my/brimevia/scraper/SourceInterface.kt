package my.brimevia.scraper

import androidx.compose.runtime.Composable
import my.brimevia.core.Response
import my.brimevia.scraper.configs.ChapterData

/** A source of books: a site read by its script. */
interface SourceInterface {
    /**
     * The id is the source's identity; name and language are for display.
     */
    val id: String
    val name: String
    val baseUrl: String
    val language: String

    suspend fun getCatalogList(page: Int): Response<List<BookResult>>
    suspend fun getCatalogSearch(page: Int, query: String): Response<List<BookResult>>
    /**
     * The metadata getters may yield a null value inside a successful Response, while chapter text
     * is always a non-null String.
     */
    suspend fun getBookTitle(bookUrl: String): Response<String?>
    suspend fun getBookCoverImageUrl(bookUrl: String): Response<String?>
    suspend fun getBookDescription(bookUrl: String): Response<String?>
    suspend fun getBookGenres(bookUrl: String): Response<List<String>>
    suspend fun getChapterList(bookUrl: String): Response<List<ChapterData>>
    suspend fun getChapterText(chapterUrl: String): Response<String>

    /** A source with settings of its own. */
    interface Configurable {
        // Drawn as the source's own settings page.
        @Composable
        fun ScreenConfig()
    }

    /** A source whose catalog can be filtered. */
    interface FilterableCatalog {
        /**
         * The filter list comes from its own call; the chosen values are passed in later as
         * ActiveFilters.
         */
        suspend fun getCatalogFiltered(page: Int, filters: ActiveFilters): Response<List<BookResult>>
        suspend fun getFilterList(): Response<List<Filter>>
    }
}

/** A book of a catalog page or a search. */
data class BookResult(val title: String, val url: String, val coverImageUrl: String = "")

/**
 * Filters are the Lua filter type under a shorter name.
 */
typealias Filter = LuaFilter
