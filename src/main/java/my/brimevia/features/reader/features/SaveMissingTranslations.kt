/*
 * Saves newly translated paragraphs for a chapter, one row per text the database lacked, each
 * tagged with the language pair.
 */
package my.brimevia.features.reader.features

import my.brimevia.feature.local_database.tables.Chapter
import my.brimevia.feature.local_database.tables.ChapterTranslation

internal suspend fun ReaderChaptersLoader.saveMissingTranslations(
    missingFromDb: List<String>,
    chapter: Chapter,
    sourceLang: String,
    targetLang: String,
    extraTranslations: Map<String, String>
) {
    val toSave = missingFromDb.mapIndexed { idx, original ->
        ChapterTranslation(
            chapterUrl = chapter.url,
            sourceLang = sourceLang,
            targetLang = targetLang,
            paragraphIndex = idx,
            originalText = original,
            translatedText = extraTranslations[original] ?: original
        )
    }
    chapterTranslationDao.insertBatch(toSave)
}
