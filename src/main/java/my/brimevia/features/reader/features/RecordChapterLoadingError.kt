/*
 * Marks a chapter as failed: it stores stats for the chapter under its URL and sets the loader's
 * shared error flag.
 */
package my.brimevia.features.reader.features

import my.brimevia.feature.local_database.tables.Chapter
import my.brimevia.features.reader.domain.ChapterStats

internal fun ReaderChaptersLoader.recordChapterLoadingError(
    chapter: Chapter,
    index: Int
) {
    chaptersStats[chapter.url] = ChapterStats(
        viewedCount = 1,
        chapter = chapter,
        index = index
    )
    hasLoadingError = true
}
