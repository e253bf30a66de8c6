package my.brimevia.scraper.configs

import org.jsoup.nodes.Document

/**
 * Bundles the page-count extractor, page URL builder and chapter selector for paginated lists.
 */
data class ChapterPaginationConfig(
    // Function to get max pages from base doc
    val maxPageExtractor: (Document) -> Int,
    // Function to build next page URL
    val pageUrlBuilder: (String, Int) -> String,
    // Selector for chapter elements
    val chapterSelector: String,
)
