package my.brimevia.feature.local_database

import androidx.room.Embedded
import my.brimevia.feature.local_database.tables.Book

/** A library book with how many chapters it has and how many of them are read. */
data class BookWithContext(
    @Embedded val book: Book,
    val chaptersCount: Int,
    val chaptersReadCount: Int,
)
