/*
 * When translation fails, replaces a chapter's loading placeholders with an error item, then
 * forces the list view to refresh.
 */
package my.brimevia.features.reader.features

import java.util.Locale
import my.brimevia.feature.local_database.tables.Chapter
import my.brimevia.features.reader.domain.ReaderItem

internal suspend fun ReaderChaptersLoader.showChapterTranslationError(
    remove: suspend (ReaderItem) -> Unit,
    itemProgressBar: ReaderItem.Progressbar,
    itemTranslating: ReaderItem.Translating?,
    itemTitle: ReaderItem.Title,
    e: Exception,
    insert: suspend (ReaderItem) -> Unit,
    chapter: Chapter,
    chapterIndex: Int
) {
    remove(itemProgressBar)
    itemTranslating?.let { remove(it) }
    remove(itemTitle)
    // Drops any text items already added for this chapter, so partial paragraphs do not stay next
    // to the error.
    items.removeAll { i -> i is ReaderItem.Text && i.chapterIndex == chapterIndex }

    // The message language follows the device locale: Russian for "ru", English otherwise. A null
    // exception message gets a fallback phrase.
    val isRussian = Locale.getDefault().language == "ru"
    val errorMessage = if (isRussian) {
        "Ошибка перевода: ${e.message ?: "неизвестная ошибка"}\n\n" +
                "Проверьте настройки переводчика и попробуйте снова."
    } else {
        "Translation error: ${e.message ?: "unknown error"}\n\n" +
                "Check your translator settings and try again."
    }
    insert(ReaderItem.Error(chapterIndex, errorMessage, chapter.url))
    // Forces the list view to redraw after the removals and the insertion.
    readerViewHandlersActions.doForceUpdateListViewState()
}
