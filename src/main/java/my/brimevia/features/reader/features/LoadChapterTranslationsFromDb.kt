/*
 * Reads stored translations for a chapter and language pair into a map from original text to
 * translated text.
 */
package my.brimevia.features.reader.features

import my.brimevia.feature.local_database.tables.Chapter

internal suspend fun ReaderChaptersLoader.loadChapterTranslationsFromDb(
    chapter: Chapter,
    sourceLang: String,
    targetLang: String
): Map<String, String> {
    return chapterTranslationDao
        .getByChapter(chapter.url, sourceLang, targetLang)
        .associate { it.originalText to it.translatedText }
}
