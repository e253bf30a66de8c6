package my.brimevia.feature.local_database.tables

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A chapter of the book at [bookUrl]; [position] orders the book's chapters, and the reader keeps
 * where it stopped in [lastReadPosition] and [lastReadOffset].
 */
@Entity
data class Chapter(
    val title: String,
    @PrimaryKey val url: String,
    val bookUrl: String,
    val position: Int = 0,
    val read: Boolean = false,
    val lastReadPosition: Int = 0,
    val lastReadOffset: Int = 0,
)
