package my.brimevia.features.reader.domain

import my.brimevia.feature.local_database.tables.Chapter

/** A row of the reader's list; [chapterIndex] is the chapter's place in the book. */
sealed interface ReaderItem {
    /**
     * Every row, whatever its kind, carries the index of the chapter it belongs to.
     */
    val chapterIndex: Int

    data class Title(override val chapterIndex: Int, val text: String) : ReaderItem
    data class Text(override val chapterIndex: Int, val text: String) : ReaderItem
    data class Progressbar(override val chapterIndex: Int) : ReaderItem
    data class Translating(override val chapterIndex: Int) : ReaderItem
    /**
     * Keeps the URL of the chapter that failed, alongside the message that explains why.
     */
    data class Error(override val chapterIndex: Int, val text: String, val chapterUrl: String) : ReaderItem
}

/** What the reader knows of a chapter it showed. */
data class ChapterStats(val viewedCount: Int, val chapter: Chapter, val index: Int)
