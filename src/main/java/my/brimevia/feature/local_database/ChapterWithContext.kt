package my.brimevia.feature.local_database

import androidx.room.Embedded
import my.brimevia.feature.local_database.tables.Chapter

/** A chapter with whether its text is kept and whether it is the book's last read chapter. */
data class ChapterWithContext(
    @Embedded val chapter: Chapter,
    val downloaded: Boolean,
    val lastReadChapter: Boolean,
)
