package my.brimevia.features.reader.features

import androidx.compose.runtime.mutableStateListOf
import my.brimevia.core.Response
import my.brimevia.core.appPreferences.AppPreferences
import my.brimevia.feature.local_database.AppRepository
import my.brimevia.feature.local_database.tables.Chapter
import my.brimevia.feature.local_database.tables.ChapterBody
import my.brimevia.features.reader.domain.ChapterStats
import my.brimevia.features.reader.domain.ReaderItem
import my.brimevia.scraper.ScraperRepository
import my.brimevia.scraper.TextExtractor
import my.brimevia.text_translator.OpenAITranslator
import org.jsoup.Jsoup

/** What the reader's view does when the loader changes its list. */
fun interface ReaderViewHandlersActions {
    fun doForceUpdateListViewState()
}

/**
 * Puts a chapter into [items]: its text from the database, else from the source (then kept), with
 * the user's cleanup rules applied; a chapter that fails shows an error item and is recorded.
 */
class ReaderChaptersLoader(
    private val appRepository: AppRepository,
    private val scraperRepository: ScraperRepository,
    private val appPreferences: AppPreferences,
    private val translator: OpenAITranslator,
    val readerViewHandlersActions: ReaderViewHandlersActions,
) {
    val chapterTranslationDao = appRepository.chapterTranslations
    val items = mutableStateListOf<ReaderItem>()
    val chaptersStats = mutableMapOf<String, ChapterStats>()
    var hasLoadingError = false

    /** Shows [chapter], the [index]th of its book; returns whether its text could be read. */
    suspend fun load(chapter: Chapter, index: Int): Boolean {
        // The list is emptied and holds only a progress row while the text is fetched, so no rows
        // of the previous chapter stay on screen.
        items.clear()
        items.add(ReaderItem.Progressbar(index))
        // A stored body is used as is. The source is asked only when none is stored, and a success
        // is saved with insertReplace so the next load of this URL skips the network.
        val html = appRepository.chapterBodies.get(chapter.url)?.body ?: run {
            val source = scraperRepository.scraper.getCompatibleSource(chapter.url)
            // A URL that no source handles is treated like a failed fetch, with its own message.
            when (val text = source?.getChapterText(chapter.url) ?: Response.Error("No source knows ${chapter.url}")) {
                is Response.Success -> text.data.also { appRepository.chapterBodies.insertReplace(ChapterBody(chapter.url, it)) }
                is Response.Error -> {
                    items.clear()
                    items.add(ReaderItem.Error(index, text.message, chapter.url))
                    recordChapterLoadingError(chapter, index)
                    readerViewHandlersActions.doForceUpdateListViewState()
                    return false
                }
            }
        }
        // Each top-level node of the body becomes text, and the pieces are joined with no
        // separator. Paragraphs are split on blank lines further down.
        val text = Jsoup.parseBodyFragment(html).body().childNodes().joinToString("") { TextExtractor.extractNode(it) }
        // the user's cleanup rules, in their order
        val cleaned = appPreferences.USER_REGEX_CLEANUP_RULES.value.filter { it.enabled }.fold(text) { t, rule -> t.replace(Regex(rule.pattern), rule.replacement) }
        items.clear()
        items.add(ReaderItem.Title(index, chapter.title))
        // Paragraphs are the trimmed pieces between blank lines, and empty pieces are dropped.
        // Example: "a\n\n\n\nb" gives the rows "a" and "b".
        items.addAll(cleaned.split("\n\n").map { it.trim() }.filter { it.isNotEmpty() }.map { ReaderItem.Text(index, it) })
        // The view count carries over between loads of the same URL, while the chapter and index
        // are replaced with the latest ones.
        chaptersStats[chapter.url] = ChapterStats((chaptersStats[chapter.url]?.viewedCount ?: 0) + 1, chapter, index)
        readerViewHandlersActions.doForceUpdateListViewState()
        // Translation starts only after the original text is in the list and the view has been
        // told.
        if (appPreferences.READER_LIVE_TRANSLATION.value) translate(chapter, index)
        return true
    }

    /**
     * Puts the chapter's title and paragraphs in the target language: those translated before come
     * from the database, the others from the translator (then kept); a failure leaves the error item.
     */
    private suspend fun translate(chapter: Chapter, index: Int) {
        val source = appPreferences.READER_TRANSLATION_SOURCE.value
        val target = appPreferences.READER_TRANSLATION_TARGET.value
        // Relies on load having put the Title row first; load is the only caller.
        val title = items.first() as ReaderItem.Title
        val progressbar = ReaderItem.Progressbar(index)
        val translating = ReaderItem.Translating(index)
        // The helper rows go right after the title, at positions 1 and 2.
        items.addAll(1, listOf(progressbar, translating))
        try {
            val fromDb = loadChapterTranslationsFromDb(chapter, source, target)
            // Each distinct paragraph text is asked for once, and only when no stored translation
            // exists. Repeated paragraphs share one result.
            val missing = items.filterIsInstance<ReaderItem.Text>().map { it.text }.distinct().filter { it !in fromDb }
            // A chapter whose paragraphs are all stored makes no translator call.
            val translated = if (missing.isEmpty()) emptyMap() else translateMissingWithTimeout({ translator.translate(it, source, target) }, missing)
                .also { saveMissingTranslations(missing, chapter, source, target, it) }
            // A title that cannot be translated keeps its original text rather than failing the
            // chapter.
            val titleText = translateChapterTitle(title.text, source, target) ?: title.text
            items.removeAll(listOf(progressbar, translating))
            // A stored translation wins over a fresh one, and a paragraph with neither keeps its
            // original text.
            items.replaceAll { if (it is ReaderItem.Text) it.copy(text = fromDb[it.text] ?: translated[it.text] ?: it.text) else it }
            items[0] = title.copy(text = titleText)
            readerViewHandlersActions.doForceUpdateListViewState()
        } catch (e: Exception) {
            // Failures from the database, the translator or the title land here before any text
            // row is replaced, so the original text stays.
            showChapterTranslationError({ items.remove(it) }, progressbar, translating, title, e, { items.add(it) }, chapter, index)
        }
    }

    /**
     * Any failure gives null, and so does a reply that has no entry for [text].
     */
    suspend fun translatorTranslateTitleOrNull(text: String, sourceLang: String, targetLang: String): String? =
        runCatching { translator.translate(listOf(text), sourceLang, targetLang)[text] }.getOrNull()
}
