/*
 * Translates a chapter title through translatorTranslateTitleOrNull and passes back a null result
 * as it is.
 */
package my.brimevia.features.reader.features

internal suspend fun ReaderChaptersLoader.translateChapterTitle(
    titleOriginal: String,
    sourceLang: String,
    targetLang: String
): String? {
    return translatorTranslateTitleOrNull(titleOriginal, sourceLang, targetLang)
}
